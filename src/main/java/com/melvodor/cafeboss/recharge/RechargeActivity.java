/*
 * Lets a store pick a purchase package from a server-supplied price list and pay for it with
 * Alipay or WeChat Pay. onPostCreate calls getPriceFromJson, whose response fills priceList and
 * posts MSG_SRV_RESP so the grid adapter is built on the main-thread handler; that adapter is
 * given the same handler, and an MSG_SELECTED message carrying a WalletPriceItem records selQty
 * and selTotal. Submit asks the server for an order through the Alipay or WeChat endpoint and
 * hands the reply to the matching SDK wrapper. Alipay results come back on the static
 * Alipay.myHandler set in onCreate, which reports success to the server via SubmitInfo. WeChat
 * success is picked up in onResume through the global IntentData.PAYMENT_SUCCESS flag.
 */
package com.melvodor.cafeboss.recharge;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.melvodor.cafeboss.BaseActivity;
import com.melvodor.cafeboss.R;
import com.melvodor.cafeboss.adapter.NewOrderPriceAdapter;
import com.melvodor.cafeboss.data.IntentData;
import com.melvodor.cafeboss.helper.LogHelper;
import com.melvodor.cafeboss.helper.UIHelper;
import com.melvodor.cafeboss.recharge.alipay.Alipay;
import com.melvodor.cafeboss.recharge.alipay.PayResult;
import com.melvodor.cafeboss.recharge.alipay.WalletPriceItem;
import com.melvodor.cafeboss.util.MD5Util;
import com.melvodor.cafeboss.util.UserKeeper;
import com.melvodor.cafeboss.wxapi.Wxpay;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RechargeActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout alipayLayout;
    private LinearLayout wxpayLayout;
    /**
     * Alias for the activity, used inside the anonymous listeners and handlers where plain this
     * would name the inner object.
     */
    private RechargeActivity self = this;
    private RadioButton alipayRadioButton;
    private RadioButton wxpayRadioButton;

    /**
     * What-codes for Alipay.myHandler; they are separate from the MSG_ codes below, which go to
     * the field handler, so the shared value 1 does not clash.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;
    private static final int MSG_SRV_RESP = 0;
    private static final int MSG_SELECTED = 1;
    private static final int MSG_SRV_RESP_ERROR = 2;
    private TextView tv_submit;
    private List<WalletPriceItem> priceList;
    private GridView lv;
    private String TAG = "WALLET_PRICE";
    private TextView tv_Total;
    /**
     * Both stay empty until an MSG_SELECTED message arrives; the submit branch of onClick refuses
     * to place an order while selTotal is empty, and both values are sent in the order and
     * signature parameters.
     */
    private String selQty = "";
    private String selTotal = "";
    /**
     * Set from the Alipay order response and read again by SubmitInfo, so it must be filled before
     * a successful Alipay result is reported.
     */
    private String orderId = "";

    /**
     * Built during field initialisation on the main thread, so every message, including those
     * posted from Volley callbacks, runs on the UI thread where views may be touched.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SRV_RESP:

                    UIHelper.CloseDialog(self, dialog);
                    // Runs once per price-list response: a new adapter over the freshly built
                    // priceList replaces any earlier one.
                    lv = (GridView) findViewById(R.id.lvPrice);
                    NewOrderPriceAdapter adapter = new NewOrderPriceAdapter(self, priceList,
                            R.id.lvPrice, handler);
                    lv.setAdapter(adapter);
                    break;
                case MSG_SELECTED:

                    // The message object must be a WalletPriceItem; its total is shown directly
                    // and both its fields become the values used when ordering.
                    WalletPriceItem item = (WalletPriceItem) msg.obj;
                    tv_Total.setText(item.getTotal());
                    selQty = item.getQuantity();
                    selTotal = item.getTotal();
                    UIHelper.CloseDialog(self, dialog);

                    break;
                default:
                    // Catches every other what-code, including server error codes that
                    // getPriceFromJson copies into msg.what, and treats msg.obj as the error text
                    // to show.
                    String errorMsg = msg.obj.toString();
                    UIHelper.showToast(self, "错误信息:" + errorMsg);
                    UIHelper.CloseDialog(self, dialog);

                    break;
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMyContentView(R.layout.activity_recharge);
        setMyTitle(mResources.getString(R.string.recharge));
        setLeftVisible(true);
        initView();
        // 支付宝
        new Alipay(self);
        // The handler is held in a static field of Alipay, so each new RechargeActivity replaces
        // the previous one and pay results reach the most recently created screen.
        Alipay.myHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case SDK_PAY_FLAG: {
                        // PayResult is built from the raw string carried by the SDK_PAY_FLAG
                        // message, and resultStatus is then read from it.
                        PayResult payResult = new PayResult((String) msg.obj);
                        Log.e("result", payResult.toString());

                        payResult.getResult();

                        String resultStatus = payResult.getResultStatus();
                        // 判断resultStatus 为9000则代表支付成功
                        if (TextUtils.equals(resultStatus, "9000")) {
                            //向服务端发送请求确认服务端知道订单状态
                            String status = "1";
                            // The server notification is queued first; showDialog then blocks the
                            // screen until the user confirms, after which the activity finishes.
                            SubmitInfo(status, resultStatus);
                            showDialog();
                        } else {
                            // “8000”代表支付结果还在等待确认
                            if (TextUtils.equals(resultStatus, "8000")) {
                                Toast.makeText(self, "支付结果确认中", Toast.LENGTH_SHORT)
                                        .show();

                            } else {
                                // 其他值就可以判断为支付失败
                                Toast.makeText(self, "支付失败", Toast.LENGTH_SHORT).show();

                            }
                        }
                        break;
                    }
                    case SDK_CHECK_FLAG: {
                        Toast.makeText(self, "检查结果为：" + msg.obj,
                                Toast.LENGTH_SHORT).show();
                        break;
                    }

                    default:
                        // Reached for server-side order errors that getAlipayOrderInfo forwards
                        // with their error code as the what value.
                        String errorMsg = msg.obj.toString();
                        UIHelper.showToast(self, "错误信息:" + errorMsg);
                        UIHelper.CloseDialog(self, dialog);

                        break;
                }
            }
        };

    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-enables submit, which onClick disables when an order is placed, so returning from a
        // payment screen allows another attempt.
        tv_submit.setClickable(true);
        // The flag is global, so it is cleared before finishing; otherwise the next time this
        // screen opened it would close itself at once.
        if (IntentData.PAYMENT_SUCCESS) {
            IntentData.PAYMENT_SUCCESS = false;
            finish();
        }

    }

    // 获得钱包价格列表
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // The price fetch starts only after onCreate has bound the views and created the Alipay
        // handler.
        super.onPostCreate(savedInstanceState);
        getPriceFromJson();
    }

    private void initView() {
        tv_Total = (TextView) findViewById(R.id.tv_total);
        tv_submit = (TextView) findViewById(R.id.submit);
        tv_submit.setOnClickListener(this);
        alipayRadioButton = (RadioButton) findViewById(R.id.rdbt_alipay);
        wxpayRadioButton = (RadioButton) findViewById(R.id.rdbt_wxpay);
        alipayLayout = (LinearLayout) findViewById(R.id.LinearLayout_alipay);
        wxpayLayout = (LinearLayout) findViewById(R.id.LinearLayout_wxpay);
        alipayRadioButton.setOnClickListener(this);
        wxpayRadioButton.setOnClickListener(this);
        alipayLayout.setOnClickListener(this);
        wxpayLayout.setOnClickListener(this);
    }

    /**
     * 从服务器取价格列表，并且加入到GridView中去
     */
    private void getPriceFromJson() {
        // Starts as an empty list, so the field is never null while the request is in flight.
        priceList = new ArrayList<>();
        dialog = UIHelper.showProgress(self, "", "正在获取价格列表...",
                false, true);
        String url = "http://www.shop.example/Bossapi/BuySmb/getPriceList";
        // 请求获取价格列表
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        UIHelper.CloseDialog(self, dialog);
                        LogHelper.logE(TAG, "response= " + response);
                        // response json解析
                        try {
                            JSONObject json = new JSONObject(response);
                            // Rebuilt on every response, so a repeated fetch does not append to
                            // earlier entries.
                            priceList = new ArrayList<>();
                            if (json != null) {
                                int state = json.getInt("state");

                                LogHelper.logE(TAG, "state= " + state);
                                // A state of 1 means the list is present; any other state is read
                                // as an error code plus message and sent to the default branch of
                                // the handler.
                                if (state == 1) {
                                    String info = json.getString("list");
                                    JSONArray jsonArray = new JSONArray(info);
                                    // Each entry keeps its raw price as total and gets a display
                                    // label; for example quantity "10" and price "1000" give
                                    // "1,000元10个" in a locale that groups thousands with commas.
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject object = jsonArray.getJSONObject(i);
                                        String qty = object.getString("quantity");
                                        String total = object.getString("price");
                                        WalletPriceItem item = new WalletPriceItem();
                                        item.setTotal(total);
                                        item.setPrice(NumberFormat.getInstance().format(Double.valueOf(total)) + "元"
                                                + qty + "个");
                                        item.setQuantity(qty);

                                        priceList.add(item);
                                    }
                                    // Posting the message rather than touching the grid here keeps
                                    // adapter creation in the handler's single MSG_SRV_RESP path.
                                    handler.sendEmptyMessage(MSG_SRV_RESP);

                                } else {
                                    int error = json.getInt("error");
                                    String message = json.getString("message");

                                    Message msg = new Message();
                                    msg.what = error;
                                    msg.obj = message;
                                    handler.sendMessage(msg);
                                }
                            }

                        } catch (JSONException e) {
                            Log.e("JSONException", e.getMessage());
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure closes the progress dialog and shows a toast; priceList stays
                // empty and no adapter is set.
                UIHelper.CloseDialog(self, dialog);

                LogHelper.logE(TAG, "error= " + error.getMessage());
                UIHelper.showToast(self, "网络连接错误");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The sign value is an MD5Util hash of the store code string alone; verifyString
                // is sent but not covered by it.
                Map<String, String> params = new HashMap<>();
                params.put("verifyString", "YOUR_VERIFY_STRING");
                params.put("storeCode", UserKeeper.getStoreCode(self));
                params.put("sign", MD5Util.getSignMD5("storeCode=" + UserKeeper.getStoreCode(self)));
                return params;
            }
        };
        // A 10 second timeout per attempt, with Volley's default retry count and backoff
        // multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mQueue.add(stringRequest);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Keeps the two payment radio buttons exclusive by hand: tapping a row checks its button
        // and clears the other, while tapping a button only clears the other, because the click
        // itself already checks it.
        switch (id) {
            case R.id.LinearLayout_alipay:
                wxpayRadioButton.setChecked(false);
                alipayRadioButton.setChecked(true);
                break;
            case R.id.rdbt_alipay:
                wxpayRadioButton.setChecked(false);
                break;
            case R.id.LinearLayout_wxpay:
                alipayRadioButton.setChecked(false);
                wxpayRadioButton.setChecked(true);
                break;
            case R.id.rdbt_wxpay:
                alipayRadioButton.setChecked(false);
                break;
            case R.id.submit:

                // Without a selected package an alert asks the user to choose one, and no request
                // is made.
                if (selTotal == "") {
                    AlertDialog.Builder builder = new AlertDialog.Builder(self);
                    builder.setTitle("提示");
                    builder.setMessage("请选择您要购买实名宝币的数量");
                    builder.setPositiveButton("确定", null);
                    builder.show();
                    return;
                }

                // Blocks repeated taps from placing duplicate orders; onResume turns clicking back
                // on.
                tv_submit.setClickable(false);

                // 生成订单
                if (alipayRadioButton.isChecked()) {
                    getAlipayOrderInfo();
                } else {
                    getWxpayOrderInfo();
                }

                break;

            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    // 阿里支付
    private void getAlipayOrderInfo() {

        dialog = UIHelper.showProgress(self, "", "正在请求支付...",
                false, false);
        String url = "http://www.shop.example/Bossapi/Alipay/getOrderNo";

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        UIHelper.CloseDialog(self, dialog);

                        try {
                            JSONObject json = new JSONObject(response);
                            // A state of 1 yields an order number to pay; anything else is
                            // forwarded to Alipay.myHandler, whose default branch shows the
                            // message.
                            if (json != null) {
                                int state = json.getInt("state");
                                LogHelper.logE(TAG, "response= " + response);
                                if (state == 1) {
                                    // Kept in the field because SubmitInfo later sends this order
                                    // number back with the payment result.
                                    orderId = json.getString("orderNo");
                                    // The SDK_PAY_FLAG branch set up in onCreate handles the
                                    // result string that reaches Alipay.myHandler.
                                    Alipay.pay(self, orderId, selQty, selTotal);
                                } else {
                                    int error = json.getInt("error");
                                    String message = json.getString("message");

                                    Message msg = new Message();
                                    msg.what = error;
                                    msg.obj = message;
                                    Alipay.myHandler.sendMessage(msg);
                                }
                            }
                        } catch (JSONException e) {
                            Log.e("JSONException", e.getMessage());
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                UIHelper.CloseDialog(self, dialog);
                UIHelper.showToast(self, "网络连接错误");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The order request repeats the store code, quantity and price as plain parameters
                // and signs the same three key=value pairs.
                Map<String, String> params = new HashMap<>();
                params.put("verifyString", "YOUR_VERIFY_STRING");
                params.put("storeCode", UserKeeper.getStoreCode(self));
                params.put("quantity", selQty);
                params.put("price", selTotal);
                String[] arrayList = {"storeCode=" + UserKeeper.getStoreCode(self)
                        , "quantity=" + selQty
                        , "price=" + selTotal};
                params.put("sign", MD5Util.getSortMD5(arrayList));
                return params;
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mQueue.add(stringRequest);
    }

    // 微信支付
    private void getWxpayOrderInfo() {

        dialog = UIHelper.showProgress(self, "", "正在请求支付...",
                false, false);
        String url = "http://www.shop.example/Bossapi/Wechat/getOrderNo";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        UIHelper.CloseDialog(self, dialog);

                        try {
                            LogHelper.logE(TAG, "response= " + response);
                            JSONObject json = new JSONObject(response);

                            if (json != null) {
                                int state = json.getInt("state");
                                // No order number is kept on this path; the WeChat request is
                                // built from the prepay id, nonce and timestamp in the reply, and
                                // completion is detected later through IntentData.PAYMENT_SUCCESS
                                // in onResume.
                                if (state == 1) {
                                    Wxpay wxpay = new Wxpay(self);
                                    wxpay.genPayReq(json.getString("prepayId"), json.getString("nonceStr"), json.getString("timestamp"));
                                } else {
                                    // A refused order shows the server's message through
                                    // ShowDialog instead of going through a handler.
                                    ShowDialog(json.getString("message"));
                                }

                            }

                        } catch (JSONException e) {
                            Log.e("JSONException", e.getMessage());
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                UIHelper.CloseDialog(self, dialog);
                UIHelper.showToast(self, "网络连接错误,请先连接网络");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("verifyString", "YOUR_VERIFY_STRING");
                params.put("storeCode", UserKeeper.getStoreCode(self));
                params.put("quantity", selQty);
                params.put("price", selTotal);
                String[] arrayList = {"storeCode=" + UserKeeper.getStoreCode(self)
                        , "quantity=" + selQty
                        , "price=" + selTotal};
                params.put("sign", MD5Util.getSortMD5(arrayList));
                return params;
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mQueue.add(stringRequest);
    }

    // 将支付宝支付结果发送服务器
    public void SubmitInfo(String state, String resultStatus) {

        dialog = UIHelper.showProgress(self, "", "正在获取实名宝币...",
                false, false);
        String url = "http://www.shop.example/Bossapi/Alipay/noticeOrderState";

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        LogHelper.logE(TAG, "response= " + response);
                        UIHelper.CloseDialog(self, dialog);

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                UIHelper.CloseDialog(self, dialog);
                UIHelper.showToast(self, "网络连接错误");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The content field rebuilds the Alipay order info from the selected quantity,
                // orderId and selTotal, and the signature covers state, orderNo and that content
                // string.
                Map<String, String> params = new HashMap<>();
                params.put("verifyString", "YOUR_VERIFY_STRING");
                params.put("state", state);
                params.put("orderNo", orderId);
                String orderInfo = Alipay.getOrderInfo("实名宝币" + selQty + "个", "实名宝币", orderId, selTotal);
                params.put("content", orderInfo);

                String[] arrayList = {"state=" + state
                        , "orderNo=" + orderId
                        , "content=" + orderInfo};
                params.put("sign", MD5Util.getSortMD5(arrayList));
                return params;
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mQueue.add(stringRequest);
    }

    //创建提示框-支付宝
    private void showDialog() {
        // The alert is not cancelable, so its OK button, which also finishes the activity, is the
        // only way to close it.
        AlertDialog.Builder dialog = new AlertDialog.Builder(self);
        dialog.setTitle("提示");
        dialog.setMessage("支付成功，实名宝币稍候将转到您的账户。");
        dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        dialog.setCancelable(false);
        dialog.create().show();
    }
}

/*
 * Cancels one store activity on the server. The constructor builds a Volley queue for this
 * instance, and initVolleyData shows a progress dialog and posts the cancel request. Volley calls
 * getParams while it builds the request body, and that is when the store code is read and the sign
 * is computed. Both listeners dismiss the dialog and stop the queue. A state 1 reply shows a
 * prompt whose confirm button opens ActivatDetailsActivity. A state 0 reply shows a prompt that
 * only closes.
 */
package com.melvodor.cafeboss.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.melvodor.cafeboss.R;
import com.melvodor.cafeboss.helper.UIHelper;
import com.melvodor.cafeboss.util.MD5Util;
import com.melvodor.cafeboss.util.UserKeeper;

import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;

/**
 * 取消活动工具
 */
public class ActivatCancel {

    // 发送请求队列
    private RequestQueue mQueue;

    private Context mContext;

    // 加载对话框
    private ProgressDialog dialog;

    /**
     * Written inside getParams each time the body is built, then sent as the sign parameter.
     */
    private String mSign;

    //活动ID
    private String activityId;

    /**
     * Each instance gets its own queue, and nothing is sent until initVolleyData is called.
     */
    public ActivatCancel(Context context,String activityId) {
        mQueue = Volley.newRequestQueue(context);
        this.mContext = context;
        this.activityId = activityId;
    }

    /**
     * 初始化网络数据
     */
    public void initVolleyData() {

        // Kept in a field so that closeDialog can dismiss it from either listener.
        dialog = UIHelper.showProgress(mContext, "", mContext.getResources()
                .getString(R.string.activat_loading_cancel), false, true);

        StringRequest stringRequest = new StringRequest(Method.POST,
                "https://www.boss-api.example/Bossapi/Activity/cancelActivity", listener(), errorListener()) {

            //请求传入的参数
            protected Map<String, String> getParams() throws AuthFailureError {
                String storeCode = UserKeeper.getStoreCode(mContext);
                // The sign is computed from the same activityId and storeCode values put in the
                // map below, so any parameter that is added or changed must be changed in both
                // places.
                mSign = MD5Util.getSortMD5(new String[] {
                        "activityId=" + activityId,
                        "storeCode=" + storeCode });

                Map<String, String> params = new HashMap<String, String>();
                params.put("activityId", activityId);
                params.put("storeCode", storeCode);
                params.put("verifyString", "YOUR_VERIFY_STRING");
                params.put("sign", mSign);
                return params;
            }
        };
        // 设置超时时间
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
        mQueue.add(stringRequest);
        // The queue is started here and stopped by whichever listener runs, so a second call on
        // the same instance starts it again.
        mQueue.start();
    }

    private Response.ErrorListener errorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String err = error.getMessage();
                Log.e("ERROR", "err : " + err);
                closeDialog();
                mQueue.stop();
                UIHelper.showToast(mContext, "网络连接错误");
            }
        };
    }

    private Response.Listener<String> listener() {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // The dialog is closed and the queue stopped first, so both happen even if
                    // parsing below throws.
                    closeDialog();
                    mQueue.stop();
                    ObjectMapper om = new ObjectMapper();
                    Log.e("response",response);
                    Map<String, Object> resultMap = om.readValue(response,Map.class);
                    // A missing or non-integer state throws here, and the catch below swallows it
                    // after the dialog is already closed, so no prompt appears. Example:
                    // {"state":1,"message":"ok"} reaches case 1 and shows "ok" in the success
                    // prompt.
                    int state = (Integer) resultMap.get("state");
                    String message = resultMap.get("message").toString();
                    switch (state) {
                    //请求失败
                    case 0:
                        int error = (Integer) resultMap.get("error");
                        ShowErrorDialog(message);
                        break;
                    //请求成功
                    case 1:
                        ShowDialog(message);
                        break;
                    default:
                        break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }

    private void closeDialog() {
        // This guard lets either listener call the method safely even when no dialog was created.
        if (dialog != null && mContext != null) {
            dialog.dismiss();
        }
    }

    /**
     * The success prompt cannot be cancelled, so its confirm button is the only way out: it
     * dismisses the prompt and opens the details list.
     */
    protected void ShowDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage(message);
        builder.setTitle(mContext.getResources().getString(R.string.prompt));
        builder.setPositiveButton(
                mContext.getResources().getString(R.string.confirm),
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        //进入活动详情页面
                        Intent intent = new Intent();
                        intent.setClass(mContext,ActivatDetailsActivity.class);
                        mContext.startActivity(intent);
                    }
                });
        builder.setCancelable(false);
        builder.create().show();
    }

    /**
     * The error prompt shows the server message, and confirming only dismisses it.
     */
    protected void ShowErrorDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage(message);
        builder.setTitle(mContext.getResources().getString(R.string.prompt));
        builder.setPositiveButton(
                mContext.getResources().getString(R.string.confirm),
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.setCancelable(false);
        builder.create().show();
    }
}

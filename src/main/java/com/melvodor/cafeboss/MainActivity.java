/*
 * Merchant home screen. If no login is stored, onCreate ends the process. Otherwise it locks the
 * screen to portrait, shows the store name and code, and mounts the wallets, info and income
 * fragments into their containers. On every resume it posts a signed request for the coin stock
 * and consumption totals, and reloads the avatar from a stored string. It may also show a one-time
 * guide on the right arrow, and dismissing that guide opens AddInfoActivity. Header text views
 * route clicks through onClick, and pressing back twice within two seconds logs out and exits.
 * onRestart and onResume share isGuideShow so the guide check skips one resume after returning
 * from another screen.
 */
package com.melvodor.cafeboss;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.melvodor.cafeboss.activity.ActivatAgreementActivity;
import com.melvodor.cafeboss.activity.ActivatDetailsActivity;
import com.melvodor.cafeboss.adapter.MenuAdapter;
import com.melvodor.cafeboss.consumption.ConsumptionActivity;
import com.melvodor.cafeboss.entity.MenuBean;
import com.melvodor.cafeboss.helper.UIHelper;
import com.melvodor.cafeboss.info.AddInfoActivity;
import com.melvodor.cafeboss.recharge.RechargeActivity;
import com.melvodor.cafeboss.recharge.RechargeListActivity;
import com.melvodor.cafeboss.util.GuideHelper;
import com.melvodor.cafeboss.util.ImageUtil;
import com.melvodor.cafeboss.util.MD5Util;
import com.melvodor.cafeboss.util.UserKeeper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.deanwild.materialshowcaseview.IShowcaseListener;
import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;

/**
 * 商家主界面
 */

public class MainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Kept as a Context so the anonymous listeners and the request subclass below can reach the
     * activity, where `this` would mean the inner object.
     */
    private Context self = this;

    private GridView mGridView;
    private MenuAdapter mAdapter;
    private List<MenuBean> mMenuBeans;

    private TextView total;
    private LinearLayout userinfo;
    /**
     * Filled from the latest getinfo reply together with personConsumeTotal and storebuyTotal; the
     * stock value is shown directly instead of being stored.
     */
    private String clientConsumeTotal;
    private String personConsumeTotal;

    private TextView rechargeList;
    private TextView customer;
    private TextView personal;

    private ArrayList<String> title;
    private ArrayList<String> coin;
    private ArrayList<String> separator;
    private ArrayList<Integer> icon;
    private ArrayList<String> target;

    private String consumeType;// 消费方式
    private TextView recharge;

    private TextView news;

    /**
     * Time of the first back press in the current exit window; starting at 0 puts the first press
     * far outside the 2000 ms window.
     */
    private long exitTime = 0;

    private ImageView mAvator;

    private ImageView mArrowRight;
    private TextView mStoreName;
    private TextView mStoreCard;
    private String storebuyTotal;

    private MaterialShowcaseView mMaterialShowcaseView;

    /**
     * Key under which the showcase library records that the single-use guide has been shown;
     * onResume clears that record before presenting the guide.
     */
    private String SHOWCASE_ID = "MainActivityGuide";

    private int mMainLoaded = 0;
    /**
     * True by default so a fresh start checks the guide; onRestart sets it false and onResume sets
     * it back to true.
     */
    private boolean isGuideShow = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On this path the process ends before any layout is inflated, so none of the view fields
        // are assigned.
        if (!UserKeeper.isLogin(self)) {
            finish();
            System.exit(0);
        } else {

            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            setContentView(R.layout.activity_main);

            // Read once at creation from UserKeeper; later changes to the stored value are not
            // picked up until the activity is recreated.
            consumeType = UserKeeper.getconsumeType(self);

            initView();
            // All three fragments are added in one transaction, each into its own container in
            // activity_main.
            getSupportFragmentManager().beginTransaction().add(R.id.fl_wallets, new WalletsFragment())
                    .add(R.id.fl_info, new InfoFragment()).add(R.id.fl_income, new IncomeFragment()).commit();
        }

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onRestart runs only when a stopped activity returns, just before onResume. Clearing the
        // flag skips the guide check for that return, for example when coming back from
        // AddInfoActivity after the guide was dismissed.
        isGuideShow = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on each resume, so the stock text is refreshed after returning from the recharge
        // screens.
        getinfo();

        mAvator.setImageBitmap(ImageUtil.stringtoBitmap(UserKeeper.getDoorplate(self)));
        Log.e("onResume", "onResume");

        // The guide shows only when all three hold: this activity was not restarted, GuideHelper
        // reports "0", and the static AddInfoActivity.mGuideStatus is 0.
        if (isGuideShow && "0".equals(GuideHelper.getGuideStatus(this)) && AddInfoActivity.mGuideStatus == 0) {
            Log.e("新手向导", "存在");
            // Clears the library's single-use record, so the singleUse call in presentShowcaseView
            // does not suppress the guide. The condition above alone decides whether it appears.
            MaterialShowcaseView.resetSingleUse(this, SHOWCASE_ID);
            presentShowcaseView(0);
        }
        // Restored after the check so the next resume that does not follow onRestart evaluates the
        // guide again.
        isGuideShow = true;

    }

    private void initView() {

        // Must run after setContentView, because findViewById searches the inflated activity_main
        // layout.
        mAvator = (ImageView) findViewById(R.id.iv_main_avator);
        // 标题商家和账户
        mStoreName = (TextView) findViewById(R.id.tv_cafe_name);
        mStoreCard = (TextView) findViewById(R.id.tv_cafe_id);

        total = (TextView) findViewById(R.id.tv_total);
        userinfo = (LinearLayout) findViewById(R.id.ll_user_info);

        rechargeList = (TextView) findViewById(R.id.tv_rechargeList);
        recharge = (TextView) findViewById(R.id.tv_recharge);
        customer = (TextView) findViewById(R.id.tv_customer);
        personal = (TextView) findViewById(R.id.tv_personal);
        news = (TextView) findViewById(R.id.tv_news);

        rechargeList.setOnClickListener(this);
        recharge.setOnClickListener(this);
        customer.setOnClickListener(this);
        personal.setOnClickListener(this);
        news.setOnClickListener(this);
        // Name and code are read from UserKeeper only here, so they are not refreshed on resume.
        mStoreName.setText("商户名称：" + UserKeeper.getStoreName(self));
        mStoreCard.setText("商户编号：" + UserKeeper.getStoreCode(self));

        mArrowRight = (ImageView) findViewById(R.id.iv_arrow_right);
        userinfo.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {

        // One Intent serves every case: each case sets only the target class, and the default case
        // starts nothing.
        Intent intent = new Intent();
        switch (v.getId()) {

            // The user info block and the personal button both open AddInfoActivity.
            case R.id.ll_user_info:// 登录信息
                intent.setClass(self, AddInfoActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_rechargeList:
                intent.setClass(self, RechargeListActivity.class);// 充值明细
                startActivity(intent);
                break;
            case R.id.tv_customer:
                intent.setClass(self, ConsumptionActivity.class);// 客户消费
                // Opens ConsumptionActivity with consumeType "1" for customer consumption.
                intent.putExtra("consumeType", "1");
                startActivity(intent);
                break;
            case R.id.tv_personal:
                intent.setClass(self, AddInfoActivity.class);// 个人消费
                startActivity(intent);
                break;
            case R.id.tv_news:
                intent.setClass(self, NewsActivity.class);// 查看消息
                startActivity(intent);
                break;
            case R.id.tv_recharge:
                intent.setClass(self, RechargeActivity.class);// 充值
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    // 获取网络数据
    private void getinfo() {
        String url = "https://www.cafeboss.example/Bossapi/GetStoreInfo/getCommonCount";

        // Volley delivers both listeners on the main thread, which lets them set view text
        // directly.
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String str) {
                try {
                    JSONObject json = new JSONObject(str);
                    if (json != null) {
                        // State 1 means success and fills the totals. Any other state shows the
                        // server's message in a dialog and leaves the previous text in place.
                        if (json.getInt("state") == 1) {
                            total.setText("实名宝币：" + json.getString("stock"));
                            clientConsumeTotal = json.getString("clientConsumeTotal");
                            personConsumeTotal = json.getString("personConsumeTotal");
                            storebuyTotal = json.getString("storebuyTotal");

                        } else {
                            ShowDialog(json.getString("message"));
                        }
                    }

                } catch (JSONException e) {
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError arg0) {
                // Timeouts, lost connections and HTTP error codes all end here with the same
                // toast.
                UIHelper.showToast(self, "网络连接错误");
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                // Volley calls getParams when it builds the form-encoded POST body. The sign is
                // computed only over "storeCode=" plus the store code; verifyString is sent but
                // not signed.
                Map<String, String> params = new HashMap<String, String>();
                params.put("verifyString", "VERIFY_STRING_PLACEHOLDER");
                params.put("storeCode", UserKeeper.getStoreCode(self));
                params.put("sign", MD5Util.getSignMD5("storeCode=" + UserKeeper.getStoreCode(self)));

                return params;
            }
        };
        // 10000 ms timeout and one retry. With backoff multiplier 1.0, Volley adds 10000 × 1.0 to
        // the timeout, so the retry waits 20000 ms and the worst case is about 30 s before the
        // error toast.
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
        // mQueue is inherited from BaseActivity, which this class extends.
        mQueue.add(request);

    }

    private class ItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            MenuBean menuBean = (MenuBean) parent.getItemAtPosition(position);
            Intent intent = new Intent();
            String target = menuBean.getTarget();

            switch (target) {

                case "modifyinfo":
                    intent.setClass(self, ActivatDetailsActivity.class);
                    startActivity(intent);
                    break;

                case "rechargeList":
                    intent.setClass(self, RechargeListActivity.class);
                    startActivity(intent);
                    break;

                case "addinfo":
                    intent.setClass(self, ActivatAgreementActivity.class);
                    startActivity(intent);
                    break;

                case "telphone":
                    intent.setClass(self, ConsumptionActivity.class);
                    intent.putExtra("consumeType", "2");
                    startActivity(intent);
                    break;

                case "customer":
                    intent.setClass(self, ConsumptionActivity.class);
                    intent.putExtra("consumeType", "1");
                    startActivity(intent);
                    break;

                case "recharge":
                    intent.setClass(self, RechargeActivity.class);
                    startActivity(intent);

                    break;

                default:
                    break;
            }

        }
    }

    /**
     * 连续按两次返回键就退出
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Example: a press at t=0 shows the toast and sets exitTime=0. A second press at t=1500 ms
        // is within 2000 ms, so the app logs out and exits. A press at t=2500 instead shows the
        // toast again and starts a new window.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                UIHelper.showToast(self, "再按一次退出程序");
                exitTime = System.currentTimeMillis();
            } else {
                UserKeeper.logout(self);
                finish();
                System.exit(0);
            }
            // Returning true consumes the back key, so the default handling never finishes the
            // activity on a first press.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void presentShowcaseView(int withDelay) {
        // The guide highlights mArrowRight and closes on any touch. singleUse(SHOWCASE_ID) lets
        // the library show it at most once until that record is reset. withDelay is in
        // milliseconds, and onResume passes 0.
        mMaterialShowcaseView = new MaterialShowcaseView.Builder(this)
                .setMaskColour(getResources().getColor(R.color.layer_color)).setTarget(mArrowRight)
                .setListener(new IShowcaseListener() {
                    // 新手向导显示
                    @Override
                    public void onShowcaseDisplayed(MaterialShowcaseView showcaseView) {
                    }

                    // 新手向导隐藏之后
                    @Override
                    public void onShowcaseDismissed(MaterialShowcaseView showcaseView) {
                        // Opening AddInfoActivity stops this activity. The later return goes
                        // through onRestart, which suppresses the guide check on that resume.
                        Intent intent = new Intent();
                        intent.setClass(self, AddInfoActivity.class);
                        startActivity(intent);

                    }
                }).setDismissText("我知道了").setDismissOnTouch(true).setContentText("为了便于推广您的商户，请完善资料").setDelay(withDelay)
                .singleUse(SHOWCASE_ID).show();
    }

}

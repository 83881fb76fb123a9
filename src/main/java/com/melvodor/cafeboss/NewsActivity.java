/*
 * Notice screen that shows one notice of the selected type: activity notices ("2") by default, or
 * system notices ("1") after the system radio button is tapped. Each selection sets noticeType and
 * calls initVolleyData, which posts a signed request tagged with this activity. listener() fills
 * the title and content, and errorListener() shows a toast. getParams reads noticeType only when
 * Volley builds the body, so noticeType must be set before initVolleyData queues the request.
 */
package com.melvodor.cafeboss;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.melvodor.cafeboss.helper.UIHelper;
import com.melvodor.cafeboss.util.MD5Util;
import com.melvodor.cafeboss.util.UserKeeper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Typed as the activity itself so the anonymous listeners can pass it as a Context and as the
     * request tag.
     */
    private NewsActivity self = this;

    /** 活动 **/
    private RadioButton activeNews;
    /** 系统 **/
    private RadioButton systemNews;

    /** 标题，内容 **/
    private TextView txtTitle, txtContent;

    /** 活动类型 (1-系统公告，2-活动公告) **/
    private String noticeType = "2";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMyContentView(R.layout.activity_news);
        setMyTitle("消息列表");
        setLeftVisible(true);

        activeNews = (RadioButton) findViewById(R.id.rdb_active);
        systemNews = (RadioButton) findViewById(R.id.rdb_system);
        txtTitle = (TextView) findViewById(R.id.tv_news_title);
        txtContent = (TextView) findViewById(R.id.tv_content);

        activeNews.setOnClickListener(this);
        systemNews.setOnClickListener(this);
        // The first load uses the default noticeType "2", activity notices.
        initVolleyData();
    }

    /**
     * 获取网络数据
     */
    private void initVolleyData() {
        String url = "https://www.cafeboss.example/Bossapi/GetNotify/index";

        StringRequest request = new StringRequest(Request.Method.POST, url, listener(), errorListener()) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The sign is computed over "storeCode=…" and "noticeType=…" passed to getSortMD5
                // as an array. verifyString is sent but not included in the sign.
                Map<String, String> params = new HashMap<>();
                params.put("verifyString", "VERIFY_STRING_PLACEHOLDER");
                params.put("storeCode", UserKeeper.getStoreCode(self));
                params.put("noticeType", noticeType);
                params.put("sign", MD5Util.getSortMD5(
                        new String[]{"storeCode=" + UserKeeper.getStoreCode(self), "noticeType=" + noticeType}));

                return params;
            }
        };
        // Same policy as the home screen: a 10 s first attempt, then one retry whose timeout grows
        // to 20 s with multiplier 1.0.
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
        // 先取消上一个未回答的请求，只显示所选类型的消息
        mQueue.cancelAll(self);
        // Tagging with the activity lets the next cancelAll(self) match this request.
        request.setTag(self);
        mQueue.add(request);
    }

    private Response.ErrorListener errorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.getMessage();
                // Every Volley failure produces the same toast and leaves the previously shown
                // notice unchanged.
                UIHelper.showToast(self, "网络连接错误");
            }
        };
    }

    private Response.Listener<String> listener() {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject json = new JSONObject(s);
                    if (json != null) {
                        if (json.getInt("state") == 1) {
                            // An empty title means no notice, so the content is cleared as well.
                            // Only the latest request answers: initVolleyData cancels the earlier one.
                            if (TextUtils.isEmpty(json.getString("title"))) {
                                txtTitle.setText("无任何消息");
                                txtContent.setText("");
                            } else {
                                txtTitle.setText(json.getString("title"));
                                txtContent.setText(json.getString("content"));
                            }
                        } else {
                            // A non-1 state shows the server message and keeps the previous title
                            // and content.
                            ShowDialog(json.getString("message"));
                        }
                    }
                } catch (JSONException e) {
                    // A reply that is not valid JSON, or lacks a field read above, is only logged;
                    // the screen keeps its previous text.
                    e.printStackTrace();
                }
            }
        };
    }

    @Override
    public void onClick(View v) {
        // A click triggers a fetch even when the button was already selected, so tapping it again
        // reloads the same type.
        switch (v.getId()) {
            case R.id.rdb_active:
                noticeType = "2";
                initVolleyData();
                break;
            case R.id.rdb_system:
                noticeType = "1";
                initVolleyData();
                break;
            default:
                break;
        }
    }
}

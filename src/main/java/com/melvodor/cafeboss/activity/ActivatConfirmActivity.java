/*
 * Confirms and submits an activity entered on the release or modify page. onCreate unpacks a
 * string array from the intent into title, start time, end time, content and an optional ID at
 * index 4, then shows the first four. The submit button posts these values to the save endpoint; a
 * non-empty ID sets modify mode, and that ID is then sent as activityId. On success the listener
 * finishes the originating page through its static instance field, finishes any open details list,
 * and then finishes this page. On failure it closes the progress dialog and shows a prompt.
 */
package com.melvodor.cafeboss.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.melvodor.cafeboss.BaseActivity;
import com.melvodor.cafeboss.R;
import com.melvodor.cafeboss.helper.UIHelper;
import com.melvodor.cafeboss.util.MD5Util;
import com.melvodor.cafeboss.util.StringUtil;
import com.melvodor.cafeboss.util.UserKeeper;

import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;

/**
 * 活动确认页面
 */
public class ActivatConfirmActivity extends BaseActivity implements
        View.OnClickListener {

    // 标题
    private TextView mTitle;
    // 时间
    private TextView mTime;
    // 活动内容
    private TextView mDetails;
    // 提交修改
    private Button mSubmit;
    // 取消修改
    private Button mCancel;
    // 传递过来的intent
    private Intent mIntent;
    // 传递过来的活动字符串数组
    private String[] mReleaseArray;
    //传过来的数组
    private String[] releaseArray;
    // 标题字符串
    private String mTitleString;
    // 开始时间字符串
    private String mStartString;
    // 结束时间字符串
    private String mEndString;
    // 活动内容字符串
    private String mDetailsString;

    // 储存验证密钥
    private String mVerifyString;
    /**
     * Computed inside getParams each time Volley builds the body, then sent as the sign parameter.
     */
    private String mSign;
    
    private ActivatConfirmActivity self = this;
    
    /**
     * Set once in onCreate from index 4 of the array. It decides which activityId is sent and
     * which earlier page is finished on success.
     */
    private boolean isModify = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMyContentView(R.layout.activity_activat_confirm);
        setMyTitle(mResources.getString(R.string.activat_confirm_title));
        setLeftVisible(true);
        // 获取发布页面传过来的数据
        mIntent = getIntent();
        // 接收数据 用数组存
        releaseArray = mIntent.getStringArrayExtra("releaseArray");
        // 标题
        mTitleString = releaseArray[0];
        // 活动时间
        mStartString = releaseArray[1];
        // The array must hold at least five elements. Example: {"Latte day", start, end, "Half
        // price", ""} leaves isModify false, while "42" at index 4 makes it true.
        mEndString = releaseArray[2];
        // 活动内容
        mDetailsString = releaseArray[3];
        //如果ID存在，表示是修改页面跳转
        if(!StringUtil.isEmpty(releaseArray[4])) {
            isModify = true;
        }
        mTitle = (TextView) findViewById(R.id.tv_confirm_title);
        mTime = (TextView) findViewById(R.id.tv_confirm_time);
        mDetails = (TextView) findViewById(R.id.tv_confirm_details);
        mTitle.setText(mTitleString);
        // The time line joins the start and end strings exactly as they were passed in, without
        // reformatting them.
        mTime.setText("有效期" + mStartString + "到" + mEndString);
        mDetails.setText(mDetailsString);

        mSubmit = (Button) findViewById(R.id.btn_confirm_submit);
        mCancel = (Button) findViewById(R.id.btn_confirm_cancel);
        mSubmit.setOnClickListener(this);
        mCancel.setOnClickListener(this);

        // 获取验证密钥
        mVerifyString = "YOUR_VERIFY_STRING";
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // 提交活动
        case R.id.btn_confirm_submit:
            // Shows the progress dialog and sends the save request; the page stays open until the
            // reply arrives.
            initVolleyData();
            break;
            // 取消提交活动
        case R.id.btn_confirm_cancel:
            // Cancelling only finishes this page, and no request is sent.
            finish();
            break;

        default:
            break;
        }

    }

    /**
     * 初始化网络数据
     */
    private void initVolleyData() {

        // dialog and mQueue are not declared in this class, so they come from BaseActivity.
        // showProgress is wrapped so that a failure to show the dialog still lets the request go
        // out.
        try {
            dialog = UIHelper.showProgress(self, "", mResources
                    .getString(R.string.activat_loading), false, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        StringRequest stringRequest = new StringRequest(Method.POST,
                "https://www.boss-api.example/Bossapi/Activity/saveActivity", listener(),
                errorListener()) {

            // 添加请求参数
            protected Map<String, String> getParams() throws AuthFailureError {
                // For a new activity an empty activityId is still put in the map and signed, so
                // the key is sent in every save.
                String activityId = "";
                //如果是从修改页面跳转
                if(isModify) {
                    activityId = releaseArray[4];
                }
                // The sign covers the same six values put in the map below; verifyString and sign
                // are not included. Adding or renaming a parameter means changing both lists.
                // Example: a new activity signs "activityId=" with an empty value.
                mSign = MD5Util.getSortMD5(new String[] {
                        "storeCode=" + UserKeeper.getStoreCode(self),
                        "activityId=" + activityId,
                        "title=" + mTitleString,
                        "beginTime=" + mStartString,
                        "endTime=" + mEndString,
                        "content=" + mDetailsString });

                // 构造请求参数 
                Map<String, String> params = new HashMap<String, String>();
                // 门店号
                params.put("storeCode", UserKeeper.getStoreCode(self));
                //活动ID
                params.put("activityId", activityId);
                // 标题
                params.put("title", mTitleString);
                // 开始时间
                params.put("beginTime", mStartString);
                // 结束时间
                params.put("endTime", mEndString);
                // 活动内容
                params.put("content", mDetailsString);
                params.put("verifyString", mVerifyString);
                params.put("sign", mSign);
                return params;
            }
        };
        // 设置超时时间
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
        // 加入请求队列
        mQueue.add(stringRequest);
        // Neither listener stops the queue after the reply.
        mQueue.start();
    }

    // 网络错误时
    private Response.ErrorListener errorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error only the progress dialog is closed and a toast shown, so the
                // page stays open and the user can submit again.
                String err = error.getMessage();
                Log.e("ERROR", "err : " + err);
                closeDialog();
                UIHelper.showToast(self, "网络连接错误");
            }
        };
    }

    /**
     * 请求出现返回值时
     * state 0请求失败 1请求成功
     * error 9017 已发布过同名活动
     */
    private Response.Listener<String> listener() {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    ObjectMapper om = new ObjectMapper();
                    Map<String, Object> resultMap = om.readValue(response,
                            Map.class);
                    // A missing or non-integer state throws and falls into the catch below, which
                    // closes the dialog. Example: {"state":0,"error":9017,"message":...} leads to
                    // showConfirmDialog.
                    int state = (Integer) resultMap.get("state");
                    String message = resultMap.get("message").toString();
                    switch (state) {
                    case 0:
                        // 关闭滚动条对话框
                        closeDialog();
                        // 获取errorCode的值
                        int error = (Integer) resultMap.get("error");
                        // 9017如果已经发布过活动了
                        if (error == 9017) {
                            showConfirmDialog(message);
                        } 
                        //其他错误信息
                        else {
                           ShowDialog(message);
                        }
                        break;

                    case 1:
                        // 弹出提示文字
                        UIHelper.showToast(self,message);
                        // 关闭上一个有软键盘占用的页面 判断是哪个页面
                        // 如果是发布页面 关闭发布
                        if(isModify) {
                            // Finishes the page this screen came from, chosen by isModify; this
                            // depends on that page having set its static instance.
                            ActivatModifyActivity.instance.finish();
                        }else {
                            ActivatReleaseActivity.instance.finish();
                        }
                        // The details list is finished only if one is open.
                        if(ActivatDetailsActivity.instance != null) {
                            //关闭活动详情列表
                            ActivatDetailsActivity.instance.finish();
                        }
                        //关闭本页面
                        finish();

                        break;

                    default:
                        break;

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // 关闭滚动条对话框
                    closeDialog();
                }
            }
        };
    }

    /**
     * 提示用户是否进入查看活动详情
     */
    protected void showConfirmDialog(String message) {

        // Shown for error 9017. It cannot be cancelled, and confirming opens the details list,
        // finishes the release page and then finishes this page.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);
        builder.setTitle(getResources().getString(R.string.prompt));
        builder.setPositiveButton(
                getResources().getString(R.string.confirm),
                new android.content.DialogInterface.OnClickListener() {
                    // 点击对话框内的确定按钮
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //关闭对话框
                        dialog.dismiss();
                        // 进入活动详情页面 查看已经发布的活动
                        Intent intent = new Intent(self ,
                                ActivatDetailsActivity.class);
                        startActivity(intent);
                        // 关闭发布页面
                        ActivatReleaseActivity.instance.finish();
                        // 关闭此活动
                        finish();
                    }
                });
        // 设置点击外部区域 Dialog不关闭
        builder.setCancelable(false);
        builder.create().show();
    }

    // 关闭滚动对话框
    private void closeDialog() {
        // Covers the case where showProgress threw above and no dialog exists.
        if (dialog != null && self != null) {
            dialog.dismiss();
        }
    }
    
   
}

/*
 * Loads one existing activity from the server by its id, fills the title, start, end and details
 * fields with the reply, and lets the user edit them before passing them on to the confirm screen.
 * onCreate reads the launching intent first because the request built in initVolleyData and the
 * submit branch both read its activityId extra. The date fields cannot be typed into: tapping one
 * opens a calendar screen, and picked dates arrive as messages to the static mHandler, which
 * checks each against the other date before showing it. Leaving through the back key or the title
 * bar's left button asks for confirmation, and confirming also finishes the details screen if one
 * is still recorded.
 */
package com.melvodor.cafeboss.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.melvodor.cafeboss.BaseActivity;
import com.melvodor.cafeboss.R;
import com.melvodor.cafeboss.calendar.PopCalendarActivity;
import com.melvodor.cafeboss.helper.UIHelper;
import com.melvodor.cafeboss.util.MD5Util;
import com.melvodor.cafeboss.util.StringUtil;
import com.melvodor.cafeboss.widget.VeDate;

import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;

public class ActivatModifyActivity extends BaseActivity implements View.OnClickListener {

    //声明单例静态Activity对象

    public static ActivatModifyActivity instance;

    /**
     * Shared static handler, replaced each time onCreate runs; what=1 carries a picked start date
     * in obj and what=2 a picked end date.
     */
    public static Handler mHandler;
    /**
     * Sent to the calendar screen under the activat_release extra to say which date field is being
     * picked.
     */
    public static String ACTIVAT_START = "activat_start";
    public static String ACTIVAT_END = "activat_end";
    private EditText mTitle;
    private TextView mStart;
    private TextView mEnd;
    private EditText mDetails;
    private TextView mSubmit;
    private String mTitleString;
    private String mStartString;
    private String mEndString;
    private String mDetailsString;
    private ActivatModifyActivity self;
    /**
     * Sign sent with the load request, computed afresh inside getParams each time the params are
     * built.
     */
    private String mSign;
    private String mVerifyString;

    /**
     * Launching intent; its activityId extra names the activity to load and is forwarded on
     * submit.
     */
    private Intent mIntent;

    public ActivatModifyActivity() {
        self = this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMyContentView(R.layout.activity_activat_release);
        setMyTitle(mResources.getString(R.string.activat_modify_title));
        setLeftVisible(true);
        instance = this;

        // Must be read before initVolleyData, whose getParams reads the activityId extra from it.
        mIntent = getIntent();
        initView();
        initEvent();
        initData();
        initVolleyData();
        initHandler();
    }

    private void initData() {
        mVerifyString = "YOUR_VERIFY_STRING";
    }

    private void initHandler() {
        mHandler = new Handler() {
            public void handleMessage(Message msg) {

                // Both texts are read before the switch, so each case compares the new date with
                // the other field as it is now shown.
                String start = mStart.getText().toString();
                String end = mEnd.getText().toString();

                switch (msg.what) {
                    case 1:
                        // A new start for which compare_date returns 1 against the current end is
                        // refused with a tip, and the shown start keeps its old text.
                        if (VeDate.compare_date(msg.obj.toString(), end) == 1) {
                            ShowDialog(mResources.getString(R.string.activat_beginTime_tip));
                        } else {
                            mStart.setText(msg.obj.toString());
                        }
                        break;
                    case 2:
                        // Likewise, a new end for which compare_date returns -1 against the
                        // current start is refused.
                        if (VeDate.compare_date(msg.obj.toString(), start) == -1) {
                            ShowDialog(mResources.getString(R.string.activat_endTime_tip));
                        } else {
                            mEnd.setText(msg.obj.toString());
                        }
                        break;
                }
            }
        };
    }

    /**
     * 初始化界面
     */
    public void initView() {
        mTitle = (EditText) findViewById(R.id.et_activat_title);
        mStart = (TextView) findViewById(R.id.et_activat_start);
        mEnd = (TextView) findViewById(R.id.et_activat_end);
        mDetails = (EditText) findViewById(R.id.et_activat_details);
        mSubmit = (TextView) findViewById(R.id.btn_activat_submit);
        // With no key listener and TYPE_NULL the keyboard stays out, so these fields change only
        // through the calendar and the server reply.
        mStart.setKeyListener(null);
        mStart.setInputType(InputType.TYPE_NULL);
        mStart.setOnClickListener(this);
        mEnd.setKeyListener(null);
        mEnd.setInputType(InputType.TYPE_NULL);
        mEnd.setOnClickListener(this);
        mSubmit.setOnClickListener(this);
    }

    /**
     * 初始化事件
     */
    public void initEvent() {
        mLLLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showConfirmDialog(mResources.getString(R.string.activat_modify_dialog_tip));

            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the back key sends it through the same confirmation as the left button instead
        // of closing at once.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showConfirmDialog(mResources.getString(R.string.activat_modify_dialog_tip));
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    protected void showConfirmDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);

        builder.setTitle(this.getResources().getString(R.string.prompt));

        builder.setPositiveButton(this.getResources().getString(R.string.confirm),
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The details screen is finished too when its static instance is still
                        // set, so leaving does not return to it.
                        if (ActivatDetailsActivity.instance != null) {
                            ActivatDetailsActivity.instance.finish();
                        }
                        ActivatModifyActivity.this.finish();
                    }
                });

        builder.setNegativeButton(this.getResources().getString(R.string.cancel),
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                });

        // Not cancelable, so the dialog closes only through one of its two buttons.
        builder.setCancelable(false);

        builder.create().show();
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.et_activat_start:
                intent.setClass(self, PopCalendarActivity.class);
                intent.putExtra("activat_release", ACTIVAT_START);
                // Tells the calendar screen it was opened from the modify screen.
                intent.putExtra("activity", "modify");
                startActivity(intent);
                break;
            case R.id.et_activat_end:
                intent.setClass(self, PopCalendarActivity.class);
                intent.putExtra("activat_release", ACTIVAT_END);
                intent.putExtra("activity", "modify");
                startActivity(intent);
                break;
            case R.id.btn_activat_submit:
                mTitleString = mTitle.getText().toString().trim();
                mStartString = mStart.getText().toString().trim();
                mEndString = mEnd.getText().toString().trim();
                mDetailsString = mDetails.getText().toString().trim();
                // Fields are checked in the order title, start, end, details, and only the first
                // empty one is reported; for example, details made only of spaces trim to empty
                // and show the details hint.
                if (StringUtil.isEmpty(mTitleString)) {
                    ShowDialog(mResources.getString(R.string.activat_title_hint));
                } else if (StringUtil.isEmpty(mStartString)) {
                    ShowDialog(mResources.getString(R.string.activat_start_hint));
                } else if (StringUtil.isEmpty(mEndString)) {
                    ShowDialog(mResources.getString(R.string.activat_end_hint));
                } else if (StringUtil.isEmpty(mDetailsString)) {
                    ShowDialog(mResources.getString(R.string.activat_details_hint));
                } else {
                    intent.setClass(self, ActivatConfirmActivity.class);
                    // The receiver depends on this order: title, start, end, details, then the
                    // activityId from the launching intent.
                    String[] releaseArray = new String[]{mTitleString, mStartString, mEndString,
                            mDetailsString, mIntent.getStringExtra("activityId")};
                    intent.putExtra("releaseArray", releaseArray);
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * ***************************************volley数据加载****************************************
     */

    private void initVolleyData() {

        try {
            // The progress dialog cannot be cancelled by the user; the reply or error listener
            // closes it.
            dialog = UIHelper.showProgress(self, "", mResources.getString(R.string.activat_loading_data), false, false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://www.bossapi.example/Bossapi/Activity/getOneActivity", listener(), errorListener()) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // 生成sign值
                mSign = MD5Util.getSortMD5(new String[]{"activityId=" + mIntent.getStringExtra("activityId")});
                // 加载数据
                Map<String, String> params = new HashMap<String, String>();
                // The same activityId extra is both signed above and sent here, so the sign covers
                // the value in the request.
                params.put("activityId", mIntent.getStringExtra("activityId"));
                params.put("verifyString", mVerifyString);
                params.put("sign", mSign);
                return params;
            }
        };
        // A 10000 ms timeout, one retry and a backoff multiplier of 1 give at most two attempts,
        // and Volley raises the second attempt's timeout to 20000 ms.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1));
        mQueue.add(stringRequest);
        mQueue.start();
    }

    private Response.ErrorListener errorListener() {
        return new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                String err = error.getMessage();
                Log.e("ERROR", "err : " + err);
                // The progress dialog is closed before the toast, so a failed load does not leave
                // it on screen; the fields stay empty.
                closeDialog();
                UIHelper.showToast(self, "网络连接错误");
            }
        };
    }

    private Response.Listener<String> listener() {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    ObjectMapper om = new ObjectMapper();
                    // The reply is parsed into a generic map; state 0 carries an error message and
                    // state 1 carries the activity's fields.
                    Map<String, Object> resultMap = om.readValue(response, Map.class);
                    // A missing or non-integer state throws, and the catch below handles it with
                    // only a stack trace and a closed dialog.
                    int state = (Integer) resultMap.get("state");
                    switch (state) {
                        case 0:
                            closeDialog();
                            @SuppressWarnings("unused")
                            int error = (Integer) resultMap.get("error");
                            String message = resultMap.get("message").toString();
                            ShowDialog(message);
                            break;
                        case 1:
                            // Each key must be present, because toString on a missing one throws
                            // and stops the fields after it from being filled.
                            mTitle.setText(resultMap.get("title").toString());
                            mStart.setText(resultMap.get("beginTime").toString());
                            mEnd.setText(resultMap.get("endTime").toString());
                            mDetails.setText(resultMap.get("content").toString());
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    closeDialog();
                } finally {
                    // Runs on every path, so the progress dialog is closed whatever state the
                    // reply has.
                    closeDialog();
                }
            }
        };
    }

    private void closeDialog() {
        // A null dialog is skipped, for example when showProgress threw in initVolleyData.
        if (dialog != null && self != null) {
            dialog.dismiss();
        }
    }
}

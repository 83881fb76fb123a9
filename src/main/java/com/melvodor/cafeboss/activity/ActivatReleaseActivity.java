/*
 * Collects a new activity's title, start date, end date and details and, once all four are filled,
 * hands them to the confirm screen with no activity id. Nothing is loaded from the server, so the
 * form starts empty. Dates are chosen on a calendar screen and arrive as messages to the static
 * mHandler, which checks each picked date against the other field before showing it. The back key
 * and the title bar's left button both ask before closing.
 */
package com.melvodor.cafeboss.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melvodor.cafeboss.BaseActivity;
import com.melvodor.cafeboss.R;
import com.melvodor.cafeboss.calendar.PopCalendarActivity;
import com.melvodor.cafeboss.util.StringUtil;
import com.melvodor.cafeboss.widget.VeDate;

public class ActivatReleaseActivity extends BaseActivity implements View.OnClickListener {

    //声明单例静态Activity对象

    public static ActivatReleaseActivity instance;

    /**
     * Static, so it can be posted to without a reference to this screen; what=1 carries a start
     * date in obj and what=2 an end date, and each onCreate replaces it.
     */
    public static Handler mHandler;
    /**
     * Sent under the activat_release extra so the calendar screen knows which field it fills.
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
    private ActivatReleaseActivity self;
    private String mSign;
    private String mVerifyString;

    public ActivatReleaseActivity() {
        self = this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMyContentView(R.layout.activity_activat_release);
        setMyTitle(mResources.getString(R.string.activat_release_title));
        setLeftVisible(true);
        instance = this;

        initView();
        initEvent();
        initData();
        // The handler reads mStart and mEnd, so it is created after initView has found them.
        initHandler();
    }

    private void initData() {
        mVerifyString = "YOUR_VERIFY_STRING";
    }

    private void initHandler() {
        mHandler = new Handler() {
            public void handleMessage(Message msg) {

                // The texts are read when the message arrives, so on the first pick the new date
                // is compared with an empty other field.
                String start = mStart.getText().toString();
                String end = mEnd.getText().toString();

                switch (msg.what) {
                    case 1:
                        // When compare_date returns 1 against the current end, the start is
                        // refused with a tip and the field keeps its old text.
                        if (VeDate.compare_date(msg.obj.toString(), end) == 1) {
                            ShowDialog(mResources.getString(R.string.activat_beginTime_tip));
                        } else {
                            mStart.setText(msg.obj.toString());
                        }
                        break;
                    case 2:
                        // When compare_date returns -1 against the current start, the end is
                        // refused in the same way.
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
        // The key listener is removed and the input type set to none, so the date fields can be
        // set only through the calendar.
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
                showConfirmDialog(mResources.getString(R.string.activat_release_dialog_tip));

            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and answered with the confirmation dialog, so one key press does not
        // drop the form.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showConfirmDialog(mResources.getString(R.string.activat_release_dialog_tip));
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
                        // Only this screen is finished; no other screen is closed here.
                        ActivatReleaseActivity.this.finish();
                    }
                });

        builder.setNegativeButton(this.getResources().getString(R.string.cancel),
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                });

        // Not cancelable, so only the confirm or cancel button closes it.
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
                // Marks the calendar request as coming from the release screen.
                intent.putExtra("activity", "release");
                startActivity(intent);
                break;
            case R.id.et_activat_end:
                intent.setClass(self, PopCalendarActivity.class);
                intent.putExtra("activat_release", ACTIVAT_END);
                intent.putExtra("activity", "release");
                startActivity(intent);
                break;
            case R.id.btn_activat_submit:
                mTitleString = mTitle.getText().toString().trim();
                mStartString = mStart.getText().toString().trim();
                mEndString = mEnd.getText().toString().trim();
                mDetailsString = mDetails.getText().toString().trim();
                // The first empty trimmed field wins: with an empty title and empty dates, only
                // the title hint is shown.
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
                    // The fifth slot is null because a new activity has no id yet; the modify
                    // screen puts its activityId there.
                    String[] releaseArray = new String[]{mTitleString, mStartString, mEndString,
                            mDetailsString, null};
                    intent.putExtra("releaseArray", releaseArray);
                    startActivity(intent);
                }
                break;
        }
    }
}

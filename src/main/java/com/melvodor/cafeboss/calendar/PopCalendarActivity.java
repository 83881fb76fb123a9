/*
 * Date picker screen. On confirm it formats the chosen date, sends it as a Message to a static
 * handler on the release or modify page, and closes. The "activity" extra picks which page's
 * handler is used, and the "activat_release" extra picks whether the date is the start or the end.
 * Because the handlers are static fields of those pages, a date is delivered only while the chosen
 * page has set its handler.
 */
package com.melvodor.cafeboss.calendar;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;

import com.melvodor.cafeboss.R;
import com.melvodor.cafeboss.activity.ActivatModifyActivity;
import com.melvodor.cafeboss.activity.ActivatReleaseActivity;

/**
 * 活动开始/结束日期选择（对话框样式）
 */
public class PopCalendarActivity extends Activity {

    private DatePicker mDatePicker;
    private Button mConfirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pop_calendar);
        mDatePicker = (DatePicker) findViewById(R.id.dp_calendar);
        mConfirm = (Button) findViewById(R.id.btn_calendar_confirm);
        mConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendDate();
                finish();
            }
        });
    }

    /** 把选中的日期（yyyy-MM-dd）发给发布或修改页面 **/
    private void sendDate() {
        // DatePicker months are 0-based. Month index 2 becomes 3 and is padded to "03"; day 5
        // becomes "05".
        int month = mDatePicker.getMonth() + 1;
        int day = mDatePicker.getDayOfMonth();
        String date = mDatePicker.getYear() + "-" + (month < 10 ? "0" + month : String.valueOf(month))
                + "-" + (day < 10 ? "0" + day : String.valueOf(day));

        String which = getIntent().getStringExtra("activat_release");
        String activity = getIntent().getStringExtra("activity");

        // what is 2 only when the extra equals ACTIVAT_END. A missing or different value,
        // including null, means the start date (1).
        Message msg = Message.obtain();
        // 1 = 开始日期，2 = 结束日期
        if (ActivatReleaseActivity.ACTIVAT_END.equals(which)) {
            msg.what = 2;
        } else {
            msg.what = 1;
        }
        msg.obj = date;

        Handler handler;
        // Any value other than "modify", including no extra at all, sends the date to the release
        // page.
        if ("modify".equals(activity)) {
            handler = ActivatModifyActivity.mHandler;
        } else {
            handler = ActivatReleaseActivity.mHandler;
        }
        // If the chosen page has not set its handler, the date is dropped without any message.
        if (handler != null) {
            handler.sendMessage(msg);
        }
    }
}

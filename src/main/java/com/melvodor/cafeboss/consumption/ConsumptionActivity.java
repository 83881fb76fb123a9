/*
 * Shows a store's consumption statistics. On creation it sets the month to the current "yyyy-MM",
 * asks the server for records, and fills the overall total, today's total and a ListView from the
 * JSON reply. A calendar button in the title bar opens a date picker; picking a date rewrites the
 * shared month field and the calendar, then repeats the same request. The request is a Volley POST
 * whose form fields include the store code, consume type, month and an MD5 signature; the reply is
 * read by Jackson into a map. The largest consumeSum among the rows is handed to the list adapter
 * along with them.
 */
package com.melvodor.cafeboss.consumption;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.melvodor.cafeboss.BaseActivity;
import com.melvodor.cafeboss.R;
import com.melvodor.cafeboss.adapter.ConsumptionListAdapter;
import com.melvodor.cafeboss.helper.UIHelper;
import com.melvodor.cafeboss.util.MD5Util;
import com.melvodor.cafeboss.util.UserKeeper;
import com.melvodor.cafeboss.widget.DatePickerDialog;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;

/* 消费统计页面 */
public class ConsumptionActivity extends BaseActivity {

    private TextView consumeTotal;    // 总消费
    private TextView consumeToday;    // 今日消费
    private ListView mListView;
    /**
     * Defaults to "0" unless the intent carries a "consumeType" extra, and is sent to the server
     * unchanged.
     */
    private String consumeType = "0";
    private ConsumptionListAdapter mAdapter;    // 消费列表适配器
    /**
     * Lets the anonymous listeners and the request pass the activity as a Context.
     */
    private ConsumptionActivity self = this;
    /**
     * Holds a "yyyy-MM" string shared by the picker callback and getParams; Volley reads it only
     * when it builds the request body.
     */
    private String month;    //月

    /**
     * Keeps the last picked year and month so the picker reopens on them.
     */
    Calendar calendar;    //日历

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setMyContentView(R.layout.activity_consumption_statistics);
        setMyTitle("消费记录");
        setLeftVisible(true);
        if (getIntent().hasExtra("consumeType")) consumeType = getIntent().getStringExtra("consumeType");

        initView();

        calendar = Calendar.getInstance();//获取系统的日期
        getRightButton().setBackgroundResource(R.drawable.icon_calendar);
        getRightButton().setVisibility(View.VISIBLE);
        getRightButton().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The picker starts from the calendar's current year, month and day, with theme 0.
                DatePickerDialog dpd = new DatePickerDialog(self, 0, new
                        DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker startDatePicker, int startYear, int startMonthOfYear,
                                                  int startDayOfMonth) {

                                // DatePicker months start at zero, so one is added and the result
                                // is padded to two digits: index 3 gives startYear + "-04", and
                                // index 11 gives startYear + "-12".
                                if ((startMonthOfYear + 1) < 10) {
                                    month = startYear + "-0" + (startMonthOfYear + 1);
                                } else {
                                    month = startYear + "-" + (startMonthOfYear + 1);
                                }
                                // Only year and month are stored, because the request filters by
                                // month alone.
                                calendar.set(Calendar.YEAR, startYear);
                                calendar.set(Calendar.MONTH, startMonthOfYear);
                                GetConsumeList();
                            }
                        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH));
                dpd.show();
            }
        });

        // Uses the same "yyyy-MM" form the picker builds, so both paths send the same kind of
        // value.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM");//设置日期格式
        month = df.format(new Date());
        Log.e("month", month);
        // 获取消费记录列表
        GetConsumeList();

    }

    private void initView() {
        consumeTotal = (TextView) findViewById(R.id.tv_consumeTotal);
        consumeToday = (TextView) findViewById(R.id.tv_consumeToday);
        mListView = (ListView) findViewById(R.id.lv_consumption);
    }

    /**
     * 获取消费记录列表
     */
    private void GetConsumeList() {

        // dialog is an inherited field; both the success and the error listener close it.
        dialog = UIHelper.showProgress(self, "", mResources.getString(R.string.activat_loading_data), false, false);

        StringRequest stringRequest = new StringRequest(Method.POST, "http://boss.example/Bossapi/ConsumeRecordNew/index", new Response.Listener<String>() {

            @SuppressWarnings("unchecked")
            @Override
            public void onResponse(String response) {

                try {
                    // The progress dialog closes before parsing, so a parse failure does not leave
                    // it open.
                    UIHelper.CloseDialog(self, dialog);
                    ObjectMapper om = new ObjectMapper();
                    Map<String, Object> resultMap = om.readValue(response,
                            Map.class);
                    Log.e("response", response);

                    // state must arrive as an Integer; 1 means success, and any other value shows
                    // the server's message.
                    if (((Integer) resultMap.get("state")) == 1) {

                        consumeTotal.setText(resultMap.get("consumeTotal").toString());
                        consumeToday.setText(resultMap.get("todayConsumeTotal").toString());

                        // The server sends an empty string for list when there are no records and
                        // an array otherwise, so comparing with "" tells the two apart.
                        if (!resultMap.get("list").equals("")) {
                            List<Map<String, String>> mList = (List<Map<String, String>>) resultMap.get("list");

                            //获取最大消费总金额
                            int max = 0;
                            // Each consumeSum is parsed with Integer.parseInt, so it must be a
                            // whole-number string; sums "120", "80" and "300" give max 300.
                            // Because max starts at 0, an empty list or sums that are all zero or
                            // below give 0.
                            for (int i = 0; i < mList.size(); i++) {
                                int x=Integer.parseInt(mList.get(i).get("consumeSum")) ;
                                if (x > max) {
                                    max =x;
                                }
                            }

                            // Each reply builds a new adapter, which replaces the rows from the
                            // previous month.
                            mAdapter = new ConsumptionListAdapter(self, mList,max);
                            mListView.setAdapter(mAdapter);
                        } else {
                            // A null adapter clears the rows left from an earlier request.
                            mListView.setAdapter(null);
                        }
                    } else {
                        ShowDialog(resultMap.get("message").toString());
                    }
                } catch (JsonParseException e1) {
                    e1.printStackTrace();
                } catch (JsonMappingException e1) {
                    e1.printStackTrace();
                } catch (IOException e1) {
                    e1.printStackTrace();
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
                // Volley calls this when it builds the POST body, so the month in use is whatever
                // the field holds at that moment.
                Map<String, String> params = new HashMap<String, String>();
                params.put("verifyString", "YOUR_VERIFY_STRING");
                params.put("storeCode", UserKeeper.getStoreCode(self));
                params.put("consumeType", consumeType);
                params.put("month", month);
                // The signature is MD5Util.getSortMD5 over three "key=value" strings for
                // storeCode, consumeType and month; verifyString is not part of it.
                params.put("sign", MD5Util.getSortMD5(new String[]
                        {"storeCode=" + UserKeeper.getStoreCode(self), "consumeType=" + consumeType, "month=" + month}));
                return params;
            }

        };
        // Uses a 10-second timeout with one retry, and a backoff multiplier of 1.0 keeps the retry
        // at the same timeout.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
        mQueue.add(stringRequest);
    }


    /**
     * Keeps the dialog title showing the year and month while the user scrolls the picker, and
     * copies every change into the activity's calendar.
     */
    class CustomerDatePickerDialog extends DatePickerDialog {

        public CustomerDatePickerDialog(Context context, int theme, OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth) {
            super(context, callBack, year, monthOfYear, dayOfMonth);
            // The month is zero-based, so one is added for the title.
            setTitle(year + "年" + (monthOfYear + 1) + "月");
        }

        @Override
        public void onDateChanged(DatePicker view, int year, int month, int day) {
            super.onDateChanged(view, year, month, day);

            setTitle(year + "年" + (month + 1) + "月");
            // The calendar updates on every scroll, before the user confirms a date.
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month);


        }
    }


}

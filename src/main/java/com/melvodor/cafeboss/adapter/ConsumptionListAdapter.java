/*
 * Draws one row per day with the date, the day's sum, and a bar whose length is that sum as a
 * share of max. max is the month's largest daily sum and is passed in by the caller.
 */
package com.melvodor.cafeboss.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.melvodor.cafeboss.R;

import java.util.List;
import java.util.Map;

/**
 * 每日消费列表适配器：条的长度为当天消费占最大值的比例
 */
public class ConsumptionListAdapter extends RowAdapter<Map<String, String>> {

    private int max; // 当月单日最大消费

    public ConsumptionListAdapter(Context context, List<Map<String, String>> list, int max) {
        super(context, list, R.layout.item_consumption);
        this.max = max;
    }

    @Override
    protected void bind(View row, Map<String, String> map) {
        String sumText = String.valueOf(map.get("consumeSum"));
        setText(row, R.id.tv_consume_date, map.get("consumeDate"));
        setText(row, R.id.tv_consume_sum, sumText);

        int sum;
        // The sum is parsed as a whole number. A decimal or non-numeric value such as "12.5" falls
        // back to 0, so the bar is empty while the text still shows the value.
        try {
            sum = Integer.parseInt(sumText);
        } catch (NumberFormatException e) {
            sum = 0;
        }
        // 条占 sum 份，其余 (max - sum) 份留空
        ((LinearLayout) row.findViewById(R.id.ll_consume_bar)).setWeightSum(max > 0 ? max : 1);
        View bar = row.findViewById(R.id.v_consume_bar);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) bar.getLayoutParams();
        // Width 0 with a weight lets the weight alone set the bar's length. With max 200 and sum
        // 50, the weight is 50 of 200, a quarter of the row. A sum of 300 is clamped to 200, a
        // full bar. With max 0, weightSum becomes 1 and the weight 0, giving an empty bar.
        lp.width = 0;
        lp.weight = max > 0 ? Math.max(0, Math.min(sum, max)) : 0;
        bar.setLayoutParams(lp);
    }
}

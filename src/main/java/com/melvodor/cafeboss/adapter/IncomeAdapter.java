/*
 * Fills one income row from a map with keys title, money and createTime. Values are shown as
 * given, and a missing key appears as "null".
 */
package com.melvodor.cafeboss.adapter;

import android.content.Context;
import android.view.View;

import com.melvodor.cafeboss.R;

import java.util.List;
import java.util.Map;

/**
 * 收入列表适配器
 */
public class IncomeAdapter extends RowAdapter<Map<String, String>> {

    public IncomeAdapter(Context context, List<Map<String, String>> list) {
        super(context, list, R.layout.item_income);
    }

    @Override
    protected void bind(View row, Map<String, String> map) {
        setText(row, R.id.tv_income_title, map.get("title"));
        setText(row, R.id.tv_income_money, map.get("money"));
        setText(row, R.id.tv_income_time, map.get("createTime"));
    }
}

/*
 * Fills one withdrawal-record row from a map with keys fee, createTime and statusName. setText
 * goes through String.valueOf, so a missing key shows as the text "null".
 */
package com.melvodor.cafeboss.adapter;

import android.content.Context;
import android.view.View;

import com.melvodor.cafeboss.R;

import java.util.List;
import java.util.Map;

/**
 * 提现记录适配器
 */
public class CashRecordAdapter extends RowAdapter<Map<String, Object>> {

    public CashRecordAdapter(Context context, List<Map<String, Object>> list) {
        super(context, list, R.layout.item_cash_record);
    }

    @Override
    protected void bind(View row, Map<String, Object> map) {
        setText(row, R.id.tv_record_fee, map.get("fee"));
        setText(row, R.id.tv_record_time, map.get("createTime"));
        setText(row, R.id.tv_record_status, map.get("statusName"));
    }
}

/*
 * Shows one activity per row from a map with keys activityId, title, beginTime, endTime and
 * content, and wires two buttons. Modify opens ActivatModifyActivity with the id as the
 * "activityId" extra, and cancel runs ActivatCancel's request for that id.
 */
package com.melvodor.cafeboss.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.melvodor.cafeboss.R;
import com.melvodor.cafeboss.activity.ActivatCancel;
import com.melvodor.cafeboss.activity.ActivatModifyActivity;

import java.util.List;
import java.util.Map;

/**
 * 活动列表适配器：每行可修改或取消活动
 */
public class ActivatDetailsAdapter extends RowAdapter<Map<String, Object>> {

    public ActivatDetailsAdapter(Context context, List<Map<String, Object>> list) {
        super(context, list, R.layout.item_activat_details);
    }

    @Override
    protected void bind(View row, Map<String, Object> map) {
        // Listeners are set again on every bind because RowAdapter reuses row views. Capturing
        // this final id keeps each button tied to the item now shown. String.valueOf also accepts
        // a numeric id.
        final String activityId = String.valueOf(map.get("activityId"));
        setText(row, R.id.tv_activat_title, map.get("title"));
        setText(row, R.id.tv_activat_time, map.get("beginTime") + " 至 " + map.get("endTime"));
        setText(row, R.id.tv_activat_content, map.get("content"));

        // 修改活动
        row.findViewById(R.id.btn_activat_modify).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ActivatModifyActivity.class);
                intent.putExtra("activityId", activityId);
                context.startActivity(intent);
            }
        });
        // 取消活动
        row.findViewById(R.id.btn_activat_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click builds a fresh ActivatCancel for this row's id and starts its
                // request.
                new ActivatCancel(context, activityId).initVolleyData();
            }
        });
    }
}

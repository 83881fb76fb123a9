package com.melvodor.cafeboss.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.melvodor.cafeboss.R;
import com.melvodor.cafeboss.activity.ActivatCancel;
import com.melvodor.cafeboss.activity.ActivatModifyActivity;

import java.util.List;
import java.util.Map;

/**
 * 活动列表适配器：每行可修改或取消活动
 */
public class ActivatDetailsAdapter extends BaseAdapter {

    private Context context;
    private List<Map<String, Object>> mList;

    public ActivatDetailsAdapter(Context context, List<Map<String, Object>> list) {
        this.context = context;
        this.mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_activat_details, parent, false);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.tv_activat_title);
            holder.time = (TextView) convertView.findViewById(R.id.tv_activat_time);
            holder.content = (TextView) convertView.findViewById(R.id.tv_activat_content);
            holder.modify = (Button) convertView.findViewById(R.id.btn_activat_modify);
            holder.cancel = (Button) convertView.findViewById(R.id.btn_activat_cancel);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Map<String, Object> map = mList.get(position);
        final String activityId = String.valueOf(map.get("activityId"));
        holder.title.setText(String.valueOf(map.get("title")));
        holder.time.setText(map.get("beginTime") + " 至 " + map.get("endTime"));
        holder.content.setText(String.valueOf(map.get("content")));

        // 修改活动
        holder.modify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ActivatModifyActivity.class);
                intent.putExtra("activityId", activityId);
                context.startActivity(intent);
            }
        });
        // 取消活动
        holder.cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ActivatCancel(context, activityId).initVolleyData();
            }
        });
        return convertView;
    }

    private static class ViewHolder {
        TextView title;
        TextView time;
        TextView content;
        Button modify;
        Button cancel;
    }
}

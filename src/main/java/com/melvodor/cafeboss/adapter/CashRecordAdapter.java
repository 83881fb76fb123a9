package com.melvodor.cafeboss.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melvodor.cafeboss.R;

import java.util.List;
import java.util.Map;

/**
 * 提现记录适配器
 */
public class CashRecordAdapter extends BaseAdapter {

    private Context context;
    private List<Map<String, Object>> mList;

    public CashRecordAdapter(Context context, List<Map<String, Object>> list) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_cash_record, parent, false);
            holder = new ViewHolder();
            holder.fee = (TextView) convertView.findViewById(R.id.tv_record_fee);
            holder.time = (TextView) convertView.findViewById(R.id.tv_record_time);
            holder.status = (TextView) convertView.findViewById(R.id.tv_record_status);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Map<String, Object> map = mList.get(position);
        holder.fee.setText(String.valueOf(map.get("fee")));
        holder.time.setText(String.valueOf(map.get("createTime")));
        holder.status.setText(String.valueOf(map.get("statusName")));
        return convertView;
    }

    private static class ViewHolder {
        TextView fee;
        TextView time;
        TextView status;
    }
}

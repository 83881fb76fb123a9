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
 * 收入列表适配器
 */
public class IncomeAdapter extends BaseAdapter {

    private Context context;
    private List<Map<String, String>> mList;

    public IncomeAdapter(Context context, List<Map<String, String>> list) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_income, parent, false);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.tv_income_title);
            holder.money = (TextView) convertView.findViewById(R.id.tv_income_money);
            holder.time = (TextView) convertView.findViewById(R.id.tv_income_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Map<String, String> map = mList.get(position);
        holder.title.setText(String.valueOf(map.get("title")));
        holder.money.setText(String.valueOf(map.get("money")));
        holder.time.setText(String.valueOf(map.get("createTime")));
        return convertView;
    }

    private static class ViewHolder {
        TextView title;
        TextView money;
        TextView time;
    }
}

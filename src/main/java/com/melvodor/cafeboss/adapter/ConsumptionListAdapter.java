package com.melvodor.cafeboss.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvodor.cafeboss.R;

import java.util.List;
import java.util.Map;

/**
 * 每日消费列表适配器：条的长度为当天消费占最大值的比例
 */
public class ConsumptionListAdapter extends BaseAdapter {

    private Context context;
    private List<Map<String, String>> mList;
    private int max; // 当月单日最大消费

    public ConsumptionListAdapter(Context context, List<Map<String, String>> list, int max) {
        this.context = context;
        this.mList = list;
        this.max = max;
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_consumption, parent, false);
            holder = new ViewHolder();
            holder.date = (TextView) convertView.findViewById(R.id.tv_consume_date);
            holder.sum = (TextView) convertView.findViewById(R.id.tv_consume_sum);
            holder.barLayout = (LinearLayout) convertView.findViewById(R.id.ll_consume_bar);
            holder.bar = convertView.findViewById(R.id.v_consume_bar);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Map<String, String> map = mList.get(position);
        String sumText = String.valueOf(map.get("consumeSum"));
        holder.date.setText(String.valueOf(map.get("consumeDate")));
        holder.sum.setText(sumText);

        int sum;
        try {
            sum = Integer.parseInt(sumText);
        } catch (NumberFormatException e) {
            sum = 0;
        }
        if (sum < 0) {
            sum = 0;
        }
        // 条占 sum 份，其余 (max - sum) 份留空
        holder.barLayout.setWeightSum(max > 0 ? max : 1);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.bar.getLayoutParams();
        lp.width = 0;
        lp.weight = max > 0 ? Math.min(sum, max) : 0;
        holder.bar.setLayoutParams(lp);
        return convertView;
    }

    private static class ViewHolder {
        TextView date;
        TextView sum;
        LinearLayout barLayout;
        View bar;
    }
}

/*
 * Binds PayBean recharge records into rows that show the total price with a yuan sign, the
 * quantity with a count suffix, the creation time, the status name and an optional header line.
 * Rows are recycled through a ViewHolder kept as the view's tag. The header shows the bean's
 * separator text and is hidden when that text is null or empty, so the grouping headings come from
 * the data itself.
 */
package com.melvodor.cafeboss.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melvodor.cafeboss.R;
import com.melvodor.cafeboss.entity.PayBean;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 钱包充值列表数据适配器
 *
 */
public class PayListAdapter extends BaseAdapter {

    private List<PayBean> mList;
    private Context context;
    private ViewHolder holder;
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
    private String currentDate;
    private String historicalDate;

    public PayListAdapter(Context context, List<PayBean> list) {
        super();
        this.context = context;
        mList = list;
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
        // Views are looked up only when a row is first inflated; recycled rows take the holder
        // from their tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_recharge_list, null);
            holder.totalPrice = (TextView) convertView.findViewById(R.id.tv_totalPrice);
            holder.quantity = (TextView) convertView.findViewById(R.id.tv_quantity);
            holder.createTime = (TextView) convertView.findViewById(R.id.tv_time);
            holder.orderStatus = (TextView) convertView.findViewById(R.id.tv_status);
            holder.tvData = (TextView) convertView.findViewById(R.id.tv_date);
            convertView.setTag(holder);
        }
        // Reading the tag back in both cases keeps holder matched to the convertView being bound.
        holder = (ViewHolder) convertView.getTag();
        PayBean payBean = mList.get(position);
        // A null bean leaves a recycled row showing whatever it showed before.
        if (payBean != null) {
            // For example, a total price of 30 becomes "￥30", and a quantity of 2 becomes "2个".
            holder.totalPrice.setText("￥" + payBean.getTotalPrice());
            holder.quantity.setText(payBean.getQuantity() + "个");
            holder.createTime.setText(payBean.getCreateTime());
            holder.orderStatus.setText(payBean.getOrderStatusName());
            holder.tvData.setText(payBean.getSeparator());
            // Visibility is set both ways because a recycled row may have had its header shown for
            // an earlier record.
            if (TextUtils.isEmpty(payBean.getSeparator())) {
                holder.tvData.setVisibility(View.GONE);
            } else {
                holder.tvData.setVisibility(View.VISIBLE);
            }
        }
        return convertView;
    }

    private class ViewHolder {
        TextView totalPrice;
        TextView quantity;
        TextView createTime;
        TextView orderStatus;
        TextView tvData;
    }

}

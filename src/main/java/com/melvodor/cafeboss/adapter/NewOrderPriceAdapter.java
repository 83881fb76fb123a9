/*
 * Shows a single-choice list of WalletPriceItem prices as radio buttons whose checked state comes
 * from each item's selected flag, not from the widget. A click on the radio button or on the row
 * around it marks that item selected and every other item unselected. It then posts a Message with
 * what = 1 and the chosen item to the Handler given at construction, and calls
 * notifyDataSetChanged so every visible row redraws from the flags. The constructor casts the
 * context to Activity, so it must be one.
 */
package com.melvodor.cafeboss.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.melvodor.cafeboss.R;
import com.melvodor.cafeboss.recharge.alipay.WalletPriceItem;

import java.util.List;

public class NewOrderPriceAdapter extends BaseAdapter {

    private int temp = -1;

    Context context;
    Activity activity;
    int resID;
    Handler handler;
    LayoutInflater inflater;
    private List<WalletPriceItem> aList;

    public NewOrderPriceAdapter(Context context, List<WalletPriceItem> data, int resource, Handler _handler) {
        inflater = LayoutInflater.from(context);
        aList = data;
        resID = resource;
        this.context = context;
        this.handler = _handler;
        // A context that is not an Activity throws ClassCastException here.
        activity = (Activity) context;
    }

    @Override
    public int getCount() {
        return aList.size();
    }

    @Override
    public Object getItem(int position) {
        // Every position gives a null item and id 0, so the selected item reaches callers only
        // through the Handler message.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {


        // 引入窗口配置文件
        if (convertView == null) {
            // A recycled row is reused, but the holder is rebuilt each time by looking its views
            // up again.
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_recharge, null);
        }
        // 创建布局对象并找到布局文件中定义的id值
        PriceListViewHolder pltvh = new PriceListViewHolder();
        pltvh.rb_Sel = (RadioButton) convertView
                .findViewById(R.id.rdSelPrice);
        pltvh.rb_Sel.setText(aList.get(position).getPrice());
        pltvh.ly_sel = (LinearLayout) convertView
                .findViewById(R.id.SelPrice_LinearLayout);


        // The checked state is set both ways because a recycled row may still show the check of
        // the item it held before.
        if (aList.get(position).isIfSeleted()) {
            pltvh.rb_Sel.setChecked(true);
        } else {
            pltvh.rb_Sel.setChecked(false);
        }


        convertView.setTag(pltvh);

        // The listener captures the final position at bind time, and rebinding the row replaces it
        // with one for the new position.
        pltvh.rb_Sel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int k = 0;
                WalletPriceItem oneItem = null;
                // Walks the whole list with the counter k so only the clicked item stays selected;
                // with three items and position 1 the flags become false, true, false. If position
                // is past the list end, oneItem stays null and every flag is cleared.
                for (WalletPriceItem item : aList) {
                    if (k == position) {
                        oneItem = item;
                        item.setIfSeleted(true);
                    } else {
                        item.setIfSeleted(false);
                    }
                    k++;

                }
                // what = 1 tags the message, and obj carries the chosen item, or null as above.
                Message m = new Message();
                m.what = 1;
                m.obj = oneItem;
                handler.sendMessage(m);
                // Redrawing makes the previously checked row lose its check.
                notifyDataSetChanged();
            }
        });

        // Does the same as the radio button's listener, so tapping anywhere on the row selects it.
        pltvh.ly_sel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int k = 0;
                WalletPriceItem oneItem = null;
                for (WalletPriceItem item : aList) {
                    if (k == position) {
                        oneItem = item;
                        item.setIfSeleted(true);
                    } else {
                        item.setIfSeleted(false);
                    }
                    k++;

                }
                Message m = new Message();
                m.what = 1;
                m.obj = oneItem;
                handler.sendMessage(m);
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    /**
     * Only the reference is replaced; the list redraws with the new items only after
     * notifyDataSetChanged is called elsewhere.
     */
    public void addNewsItem(List<WalletPriceItem> newItem) {
        aList = newItem;
    }


    public static class PriceListViewHolder {
        RadioButton rb_Sel;
        LinearLayout ly_sel;
        TextView Quantity;
        TextView Total;
    }
}

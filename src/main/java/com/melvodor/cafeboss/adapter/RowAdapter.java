/*
 * Common list adapter that keeps the caller's list by reference along with one row layout id.
 * getView inflates a row only when the ListView offers no recycled view, then hands the row and
 * its item to the subclass's bind. getCount and getItem read the same list, so the list's current
 * contents decide what is shown.
 */
package com.melvodor.cafeboss.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 列表适配器基类：按给定行布局填充每一行
 */
public abstract class RowAdapter<T> extends BaseAdapter {

    protected Context context;
    private List<T> mList;
    private int layout;

    public RowAdapter(Context context, List<T> list, int layout) {
        this.context = context;
        this.mList = list;
        this.layout = layout;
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
        // The item id is just the position, so ids do not stay with an item when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view already has the right layout because every row uses the same one. bind
        // must therefore set every field again.
        if (convertView == null) {
            // With attachToRoot false, the ListView adds the row itself; parent is passed only so
            // the layout's params are applied.
            convertView = LayoutInflater.from(context).inflate(layout, parent, false);
        }
        bind(convertView, mList.get(position));
        return convertView;
    }

    /** 把一条数据显示到行上 **/
    protected abstract void bind(View row, T item);

    /**
     * Casts the found view to TextView, so id must name a TextView in the row. Values go through
     * String.valueOf, which turns null into "null".
     */
    protected static void setText(View row, int id, Object value) {
        ((TextView) row.findViewById(id)).setText(String.valueOf(value));
    }
}

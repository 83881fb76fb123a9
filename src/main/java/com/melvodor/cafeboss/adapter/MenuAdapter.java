package com.melvodor.cafeboss.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvodor.cafeboss.R;
import com.melvodor.cafeboss.entity.MenuBean;

import java.util.List;

/**
 * 菜单（图标 + 名称）适配器，行布局由调用者给出
 */
public class MenuAdapter extends BaseAdapter {

    private Context context;
    private List<MenuBean> mList;
    private int layout;

    public MenuAdapter(Context context, List<MenuBean> list, int layout) {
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layout, parent, false);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MenuBean bean = mList.get(position);
        if (bean.getIcon() != null) {
            holder.icon.setImageResource(bean.getIcon());
        }
        holder.name.setText(bean.getName());
        return convertView;
    }

    private static class ViewHolder {
        ImageView icon;
        TextView name;
    }
}

/*
 * Supplies rows for a list of MenuBean entries: each getView call inflates a fresh row, fills its
 * title and name from the bean at that position, and hides the arrow for three fixed titles.
 * Entries with a non-null separator are drawn as a separate blank layout instead. The list given
 * to the constructor is kept by reference, so count and contents follow that list at call time.
 */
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
 * 商家信息列表
 *
 */
public class MenuBaseAdapter extends BaseAdapter {

    private Context context;
    private List<MenuBean> menuList;
    /**
     * Both bean and holder are overwritten on every getView call, so they carry nothing from one
     * row to the next.
     */
    private MenuBean bean;
    private ViewHolder holder;

    public MenuBaseAdapter(Context context, List<MenuBean> mList) {
        this.context = context;
        this.menuList = mList;
    }

    @Override
    public int getCount() {
        return menuList.size();
    }

    @Override
    public Object getItem(int position) {
        return menuList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is never used, so every call inflates a new row instead of reusing a
        // recycled one.
        holder = new ViewHolder();
        View show = LayoutInflater.from(context).inflate(R.layout.activity_details_item, null);
        holder.tvTitle = (TextView) show.findViewById(R.id.tv_title);
        holder.tvName = (TextView) show.findViewById(R.id.tv_name);
        holder.ivArrow = (ImageView) show.findViewById(R.id.iv_arrow);

        bean = menuList.get(position);
        if (bean != null) {
            // Any non-null separator, even an empty one, switches to the blank layout, and the
            // views looked up above are dropped for this row.
            if (bean.getSeparator() != null) {
                show = LayoutInflater.from(context).inflate(R.layout.activity_view_null, null);
            } else {
                if (holder != null) {
                    holder.tvName.setText(bean.getName());
                    holder.tvTitle.setText(bean.getTitle());
                    // For these three literal titles the arrow is hidden; because the row is
                    // freshly inflated, all other rows keep the layout's default arrow.
                    if (bean.getTitle().equals("商户编号") || bean.getTitle().equals("商户名称") || bean.getTitle().equals("退出")) {
                        holder.ivArrow.setVisibility(View.INVISIBLE);
                    }
                }
            }
        }

        return show;
    }

    private static class ViewHolder {
        TextView tvTitle;
        TextView tvName;
        ImageView ivArrow;
    }

}

/*
 * Fills a menu row with a MenuBean's icon and name. The caller picks the row layout, which must
 * contain a tv_name TextView.
 */
package com.melvodor.cafeboss.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.melvodor.cafeboss.R;
import com.melvodor.cafeboss.entity.MenuBean;

import java.util.List;

/**
 * 菜单（图标 + 名称）适配器，行布局由调用者给出
 */
public class MenuAdapter extends RowAdapter<MenuBean> {

    public MenuAdapter(Context context, List<MenuBean> list, int layout) {
        super(context, list, layout);
    }

    @Override
    protected void bind(View row, MenuBean bean) {
        // Only beans with an icon touch iv_icon. A layout without that view therefore works as
        // long as none of its beans has an icon.
        if (bean.getIcon() != null) {
            ((ImageView) row.findViewById(R.id.iv_icon)).setImageResource(bean.getIcon());
        }
        setText(row, R.id.tv_name, bean.getName());
    }
}

/*
 * Pairs an int key for a guide text with the TextView it points at. Both are set once in the
 * constructor and only read afterwards.
 */
package com.melvodor.cafeboss.entity;

import android.widget.TextView;

/**
 * 新手引导项：引导文字的键和被指向的控件
 */
public class GuideBean {

    private int key;
    private TextView value;

    public GuideBean(int key, TextView value) {
        this.key = key;
        this.value = value;
    }

    public int getKey() {
        return key;
    }

    public TextView getValue() {
        return value;
    }
}

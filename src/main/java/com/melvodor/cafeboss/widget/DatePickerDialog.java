/*
 * Subclasses the platform DatePickerDialog without adding behaviour. Both constructors pass their
 * arguments straight on, and monthOfYear counts from 0 for January.
 */
package com.melvodor.cafeboss.widget;

import android.content.Context;

/**
 * 日期选择对话框
 */
public class DatePickerDialog extends android.app.DatePickerDialog {

    public DatePickerDialog(Context context, int theme, OnDateSetListener listener,
                            int year, int monthOfYear, int dayOfMonth) {
        super(context, theme, listener, year, monthOfYear, dayOfMonth);
    }

    public DatePickerDialog(Context context, OnDateSetListener listener,
                            int year, int monthOfYear, int dayOfMonth) {
        super(context, listener, year, monthOfYear, dayOfMonth);
    }
}

/*
 * Compares two "yyyy-MM-dd" strings by parsing both in the default time zone and comparing their
 * millisecond values.
 */
package com.melvodor.cafeboss.widget;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期比较
 */
public class VeDate {

    /**
     * 比较两个 "yyyy-MM-dd" 日期：a 晚于 b 返回 1，早于返回 -1；
     * 相同、为空或无法解析时返回 0
     */
    public static int compare_date(String a, String b) {
        if (a == null || b == null || a.length() == 0 || b.length() == 0) {
            return 0;
        }
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        // Non-lenient parsing rejects out-of-range fields such as month 13 instead of rolling them
        // over, so such input returns 0. Text after a valid date is still ignored by parse.
        df.setLenient(false);
        try {
            Date da = df.parse(a);
            Date db = df.parse(b);
            if (da.getTime() > db.getTime()) {
                return 1;
            } else if (da.getTime() < db.getTime()) {
                return -1;
            }
            return 0;
        } catch (ParseException e) {
            return 0;
        }
    }
}

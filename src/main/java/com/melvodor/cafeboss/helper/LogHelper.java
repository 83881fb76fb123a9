/*
 * Writes error-level logs through android.util.Log only when BuildConfig.DEBUG is true, so release
 * builds print nothing.
 */
package com.melvodor.cafeboss.helper;

import android.util.Log;

import com.melvodor.cafeboss.BuildConfig;

/**
 * 日志：只在调试版输出
 */
public class LogHelper {

    public static void logE(String tag, String msg) {
        if (BuildConfig.DEBUG) {
            Log.e(tag, msg);
        }
    }
}

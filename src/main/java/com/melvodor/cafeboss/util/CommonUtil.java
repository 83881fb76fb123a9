/*
 * Reads this app's version name and version code from the package manager, the device's ANDROID_ID
 * secure setting, and whether external storage is mounted. Both version lookups swallow any
 * exception and then return null.
 */
package com.melvodor.cafeboss.util;

import android.content.Context;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;

public class CommonUtil {
	
	/**
	 * Counts getVersionCode calls in this process, failed ones included; it is read only by the
	 * log line.
	 */
	private static int versionCodeCount = 0;
	
	public static String getVersionName(Context context) {
		String versionname = null;
		try {
			String pkName = context.getPackageName();
			versionname = context.getPackageManager().getPackageInfo(pkName, 0).versionName;
		} catch (Exception e) {
		}
		return versionname;
	}
	
	public static String getVersionCode(Context context) {
		versionCodeCount++;
		String versionCode = null;
		try {
			String pkName = context.getPackageName();
			int vcode = context.getPackageManager().getPackageInfo(pkName, 0).versionCode;
			versionCode = String.valueOf(vcode);
			Log.i("JS", "build传值次数"+versionCodeCount);
			// The prefix is added after conversion, so version code 12 becomes "A12".
			versionCode = "A" + versionCode;
		} catch (Exception e) {
		}
		return versionCode;
	}
	public static String getUUID(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
	
	/** 判断是否安装了SD卡 */
    public static boolean existSDcard() {
        boolean mExistSDcard = false;
        String status = Environment.getExternalStorageState();
        // Only MEDIA_MOUNTED counts; a read-only mount or any other state gives false.
        if (Environment.MEDIA_MOUNTED.equals(status)) {
            mExistSDcard = true;
        } else {
            mExistSDcard = false;
        }
        return mExistSDcard;
    }
	
}

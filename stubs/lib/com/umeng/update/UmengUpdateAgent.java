// Stand-in for Umeng's update agent (com.umeng.update.UmengUpdateAgent). There is no update server:
// update() always answers "no newer version" (status 1, no response) to the listener that is set.
package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;

public class UmengUpdateAgent {

    private static boolean updateOnlyWifi = true;
    private static boolean updateAutoPopup = true;
    private static boolean deltaUpdate = true;
    private static UmengUpdateListener updateListener = null;

    private UmengUpdateAgent() {
    }

    public static void setUpdateOnlyWifi(boolean onlyWifi) {
        updateOnlyWifi = onlyWifi;
    }

    public static void setUpdateAutoPopup(boolean autoPopup) {
        updateAutoPopup = autoPopup;
    }

    public static void setDeltaUpdate(boolean delta) {
        deltaUpdate = delta;
    }

    /** Forgets what was set: no listener, flags back to their defaults. */
    public static void setDefault() {
        updateOnlyWifi = true;
        updateAutoPopup = true;
        deltaUpdate = true;
        updateListener = null;
    }

    public static void setUpdateListener(UmengUpdateListener listener) {
        updateListener = listener;
    }

    public static void update(Context context) {
        UmengUpdateListener listener = updateListener;
        if (listener != null) {
            listener.onUpdateReturned(1, null);
        }
    }

    public static void showUpdateDialog(Context context, UpdateResponse updateInfo) {
        new AlertDialog.Builder(context)
                .setTitle("发现新版本")
                .setPositiveButton("确定", null)
                .show();
    }
}

// Stand-in for Umeng's update agent (com.umeng.update.UmengUpdateAgent). There is no update server:
// update() always answers "no newer version" (status 1, no response) to the listener that is set.
package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;

public class UmengUpdateAgent {

    private static UmengUpdateListener updateListener = null;

    private UmengUpdateAgent() {
    }

    // Wi-Fi, pop-up and delta settings change nothing without an update server.
    public static void setUpdateOnlyWifi(boolean onlyWifi) {
    }

    public static void setUpdateAutoPopup(boolean autoPopup) {
    }

    public static void setDeltaUpdate(boolean delta) {
    }

    /** Forgets the listener that was set. */
    public static void setDefault() {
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

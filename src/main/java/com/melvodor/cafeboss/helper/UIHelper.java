/*
 * Static shortcuts to show a short toast, show a ProgressDialog at once, and close a dialog.
 */
package com.melvodor.cafeboss.helper;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

/**
 * 界面公共方法：提示、进度对话框
 */
public class UIHelper {

    /** 短提示 **/
    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /** 显示进度对话框 **/
    public static ProgressDialog showProgress(Context context, String title, String message,
                                              boolean indeterminate, boolean cancelable) {
        // ProgressDialog.show creates and displays the dialog in one call. Keep the returned
        // dialog so it can be closed later.
        return ProgressDialog.show(context, title, message, indeterminate, cancelable);
    }

    /** 关闭对话框 **/
    public static void CloseDialog(Context context, Dialog dialog) {
        // Null and already-hidden dialogs are skipped, so calling this twice does nothing extra.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}

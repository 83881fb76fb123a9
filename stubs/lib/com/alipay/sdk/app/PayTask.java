// Stand-in for Alipay's payment SDK (com.alipay.sdk.app.PayTask): a payment service, not rebuilt.
// It never pays: pay() answers "user cancelled" (6001) unless a test calls setNextResultStatus first.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    private static String nextResultStatus = null;

    public PayTask(Activity activity) {
    }

    /** Test hook: the status the next pay() answers (e.g. "9000"); afterwards it is unpaid again. */
    public static synchronized void setNextResultStatus(String status) {
        nextResultStatus = status;
    }

    private static synchronized String takeNextResultStatus() {
        String status = nextResultStatus;
        nextResultStatus = null;
        return status;
    }

    public String pay(String payInfo) {
        String status = takeNextResultStatus();
        if (status == null || "6001".equals(status)) {
            return "resultStatus={6001};memo={用户中途取消};result={}";
        }
        if ("9000".equals(status)) {
            return "resultStatus={9000};memo={};result={" + payInfo + "}";
        }
        return "resultStatus={" + status + "};memo={};result={}";
    }
}

package com.melvodor.cafeboss.data;

/**
 * 界面间共享的状态
 */
public class IntentData {

    /** 支付成功，回到充值页时处理后清除 **/
    public static boolean PAYMENT_SUCCESS = false;
}

/*
 * Builds a payment request from a prepay id, nonce and timestamp that the caller supplies, plus
 * fixed app and partner ids. It signs the request and sends it through an IWXAPI registered for
 * APP_ID in the constructor. WXPayEntryActivity uses the same APP_ID to receive the result.
 */
package com.melvodor.cafeboss.wxapi;

import android.app.Activity;

import com.melvodor.cafeboss.util.MD5Util;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付：生成 PayReq 并通过 IWXAPI 发送
 */
public class Wxpay {
    // 没有商户账号：以下 app id、商户号、密钥都是占位值
    public static final String APP_ID = "wx0000000000000000";
    // 商户号
    public static final String PARTNER_ID = "0000000000";
    // 商户 API 密钥
    public static final String KEY = "00000000000000000000000000000000";

    private static final String PACKAGE_VALUE = "Sign=WXPay";

    private IWXAPI api;

    public Wxpay(Activity activity) {
        api = WXAPIFactory.createWXAPI(activity, APP_ID);
        api.registerApp(APP_ID);
    }

    /**
     * 生成支付请求并发送
     */
    public void genPayReq(String prepayId, String nonceStr, String timestamp) {
        PayReq req = new PayReq();
        req.appId = APP_ID;
        req.partnerId = PARTNER_ID;
        req.prepayId = prepayId;
        req.packageValue = PACKAGE_VALUE;
        req.nonceStr = nonceStr;
        req.timeStamp = timestamp;
        // The sign must be computed after every other field is set, because genAppSign reads them
        // back from req.
        req.sign = genAppSign(req);
        api.sendReq(req);
    }

    // 参数按名称排序后拼接，加上 key，MD5 后转大写
    private String genAppSign(PayReq req) {
        // The field names are lowercase and already in ASCII order, and key is appended last,
        // outside that order. Changing any value, name or position changes the signature.
        String s = "appid=" + req.appId
                + "&noncestr=" + req.nonceStr
                + "&package=" + req.packageValue
                + "&partnerid=" + req.partnerId
                + "&prepayid=" + req.prepayId
                + "&timestamp=" + req.timeStamp
                + "&key=" + KEY;
        return MD5Util.getSignMD5(s).toUpperCase();
    }
}

/*
 * Builds, signs and submits an Alipay payment for buying coins. The constructor reads the merchant
 * settings from the app's manifest metadata through StaticParams into the static fields. pay()
 * builds the order string, RSA-signs it with RSA_PRIVATE, URL-encodes only the signature, and
 * appends the signature and sign type. It then runs PayTask on a new thread and posts the result
 * string to myHandler. A caller has to construct an Alipay and assign myHandler before calling
 * pay.
 */
package com.melvodor.cafeboss.recharge.alipay;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

/**
 * 公共类 封装了支付宝支付功能
 * 
 * 
 */
public class Alipay {
	// 商户PID
	public static String PARTNER = "";	
	// 商户收款账号
	public static String SELLER = "";
	// 商户私钥
	public static String RSA_PRIVATE = "";	
	// 支付宝公钥
	public static String RSA_PUBLIC = "";
	// 回调地址
	public static String SMB_ALIPAY_NOTIFY_URL = "";
	
	private static final String TAG = "Pay——Activity";
	
	/**
	 * Receives the payment result as a Message with what = SDK_PAY_FLAG and obj = the SDK's result
	 * string; callers must set it before pay runs.
	 */
	public static Handler myHandler = null;
	private static final int SDK_PAY_FLAG = 1;
	@SuppressWarnings("unused")
	private static final int SDK_CHECK_FLAG = 2;
	
	public Alipay (Activity mActivity) {
		ApplicationInfo appInfo = null;
		try {
			appInfo = mActivity.getPackageManager().getApplicationInfo(mActivity.getPackageName(), PackageManager.GET_META_DATA);
			// Only the first call stores appInfo and reads the metadata, so later instances reuse
			// the first values.
			StaticParams.getInstance(appInfo);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		PARTNER = StaticParams.getAlipay_PartnerID();
		SELLER = StaticParams.getAlipay_AccountID();
		RSA_PRIVATE = StaticParams.getAlipay_PrivateKey();
		RSA_PUBLIC = StaticParams.getAlipay_AliPublicKey();
		SMB_ALIPAY_NOTIFY_URL = StaticParams.getAlipay_NotifyURL(); 			
	}

	
	// 充值

	public static void pay(final Activity activity, String orderNo, String quantity, String money) {
		
		// 订单
		String orderInfo = getOrderInfo("实名宝币" + quantity + "个", "实名宝币", orderNo, money);
		
		// 对订单做RSA 签名
		String sign = sign(orderInfo);
		try {
			// 仅需对sign 做URL编码
			sign = URLEncoder.encode(sign, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		// 完整的符合支付宝参数规范的订单信息
		final String payInfo = orderInfo + "&sign=\"" + sign + "\"&"
				+ getSignType();
		
		// PayTask.pay blocks until the payment flow ends, which is why it runs on its own thread
		// and hands the result back through the handler.
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(activity);
				// 调用支付接口，获取支付结果
				String result = alipay.pay(payInfo);
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				myHandler.sendMessage(msg);
			}
		};
		// 在子线程中调用
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}	
	
	/**
	 * create the order info. 创建订单信息
	 * @param subject 订单主题
	 * @param body 描述
	 * @param orderNo 订单编号
	 * @param money 金额
	 * @return 订单信息
	 * 
	 */
	public static String getOrderInfo(String subject, String body, String orderNo, String money) {

		// 签约合作者身份ID
		String orderInfo = "partner=" + "\"" + PARTNER + "\"";

		// 签约卖家支付宝账号
		orderInfo += "&seller_id=" + "\"" + SELLER + "\"";

		// 商户网站唯一订单号
		orderInfo += "&out_trade_no=" + "\"" + orderNo + "\"";

		// 商品名称
		orderInfo += "&subject=" + "\"" + subject + "\"";

		// 商品详情
		orderInfo += "&body=" + "\"" + body + "\"";

		// 商品金额
		orderInfo += "&total_fee=" + "\"" + money + "\"";

		// 服务器异步通知页面路径
		orderInfo += "&notify_url=" + "\"" + "http://www.app-service.example/Bossapi/SmbAlipayNotify/index" + "\"";

		// 服务接口名称， 固定值
		orderInfo += "&service=\"mobile.securitypay.pay\"";

		// 支付类型， 固定值
		orderInfo += "&payment_type=\"1\"";

		// 参数编码， 固定值
		orderInfo += "&_input_charset=\"utf-8\"";

		// 设置未付款交易的超时时间：30分钟
		orderInfo += "&it_b_pay=\"30m\"";
		// This exact string is what sign() receives, so the signature covers every field in this
		// order and with these quotes.
		return orderInfo;
	}

	/**
	 * get the out_trade_no for an order. 获取外部订单号
	 * 
	 */
	public String getOutTradeNo() {
		// Ten characters of month-to-second time, then the random int (which may start with "-"),
		// cut to the first 15 characters.
		SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss",
				Locale.getDefault());
		Date date = new Date();
		String key = format.format(date);

		Random r = new Random();
		key = key + r.nextInt();
		key = key.substring(0, 15);
		return key;
	}

	/**
	 * sign the order info. 对订单信息进行签名
	 * 
	 * @param content
	 *            待签名订单信息
	 */
	public static String sign(String content) {
		// Uses the private key loaded by the constructor; before that the field is the empty
		// string.
		return SignUtils.sign(content, RSA_PRIVATE);
	}

	/**
	 * get the sign type we use. 获取签名方式
	 * 
	 */
	public static String getSignType() {
		// Appended after the signature in pay(), outside the signed content.
		return "sign_type=\"RSA\"";
	}
}

package com.melvodor.cafeboss.util;

import android.content.Context;
import android.content.SharedPreferences;

public class UserKeeper {

	/**
	 * 判断网吧是否登录
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isLogin(Context context) {
		context.getSharedPreferences("user_info.xml", Context.MODE_PRIVATE);
		if (!StringUtil.isEmpty(getStoreName(context))) {
			return true;
		}
		return false;
	}

	/**
	 * 网吧退出登录
	 * 
	 * @param context
	 */
	public static void logout(Context context) {
		if (isLogin(context)) {
			SharedPreferences sp = context.getSharedPreferences(
					"user_info.xml", Context.MODE_PRIVATE);
			resetStoreCodeLogout(context, sp);
		}
	}

	/**
	 * 登出时对存储的网吧唯一标示的处理
	 */
	private static void resetStoreCodeLogout(Context context,
			SharedPreferences sp) {
		String storeCode = sp.getString("storeCode", null);
		sp.edit().clear().commit();
		setStoreCode(context, storeCode);
	}

	/**
	 * 获取网吧名称
	 * 
	 * @param context
	 * @return
	 */
	public static String getStoreName(Context context) {
		return getContent(context, "storeName");
	}

	/**
	 * 设置网吧名称
	 * 
	 * @param context
	 * @param string
	 */
	public static void setStoreName(Context context, String string) {
		setContent(context, "storeName", string);
	}

	/**
	 * 获取网吧唯一标识
	 * 
	 * @param context
	 * @return
	 */
	public static String getStoreCode(Context context) {
		return getContent(context, "storeCode");
	}

	/**
	 * 设置网吧唯一标识
	 * 
	 * @param context
	 * @param string
	 */
	public static void setStoreCode(Context context, String string) {
		setContent(context, "storeCode", string);
	}

	/**
	 * 获取网吧帐户余额
	 * 
	 * @param context
	 * @return
	 */
	public static String getAccountBalance(Context context) {
		return getContent(context, "accountBalance");
	}

	/**
	 * 设置网吧帐户余额
	 * 
	 * @param context
	 * @param string
	 */
	public static void setAccountBalance(Context context, String string) {
		setContent(context, "accountBalance", string);
	}

	/**
	 * 获取网吧门牌号信息
	 * 
	 * @param context
	 * @return
	 */
	public static String getDoorplate(Context context) {
		return getContent(context, "doorplate");
	}

	/**
	 * 设置门牌号信息
	 * 
	 * @param context
	 * @param string
	 */
	public static void setDoorplate(Context context, String string) {
		setContent(context, "doorplate", string);
	}

	/**
	 * 获取客户联系方式
	 * 
	 * @param context
	 * @return
	 */
	public static String getPhone(Context context) {
		return getContent(context, "phone");
	}

	/**
	 * 设置客户联系方式
	 * 
	 * @param context
	 * @param string
	 */
	public static void setPhone(Context context, String string) {
		setContent(context, "phone", string);
	}

	/**
	 * 获取商家定位地址
	 * 
	 * @param context
	 * @return
	 */
	public static String getCoordinateAddress(Context context) {
		return getContent(context, "coordinateAddress");
	}

	/**
	 * 设置商家定位地址
	 * 
	 * @param context
	 * @param string
	 */
	public static void setCoordinateAddress(Context context, String string) {
		setContent(context, "coordinateAddress", string);
	}

	/**
	 * 获取商家经度
	 * 
	 * @param context
	 * @return
	 */
	public static String getlongitude(Context context) {
		return getContent(context, "longitude");
	}

	/**
	 * 设置商家经度
	 * 
	 * @param context
	 * @param string
	 */
	public static void setlongitude(Context context, String string) {
		setContent(context, "longitude", string);
	}

	/**
	 * 获取商家纬度
	 * 
	 * @param context
	 * @return
	 */
	public static String getlatitude(Context context) {
		return getContent(context, "latitude");
	}

	/**
	 * 设置商家纬度
	 * 
	 * @param context
	 * @param string
	 */
	public static void setlatitude(Context context, String string) {
		setContent(context, "latitude", string);
	}

	/**
	 * 获取商家门牌号
	 * 
	 * @param context
	 * @return
	 */
	public static String gethouseNumber(Context context) {
		return getContent(context, "houseNumber");
	}

	/**
	 * 设置商家门牌号
	 * 
	 * @param context
	 * @param string
	 */
	public static void sethouseNumber(Context context, String string) {
		setContent(context, "houseNumber", string);
	}

	/**
	 * 获取商家上网单价（低）
	 * 
	 * @param context
	 * @return
	 */
	public static String getLowRate(Context context) {
		return getContent(context, "lowRate");
	}

	/**
	 * 设置商家上网单价（低）
	 * 
	 * @param context
	 * @param string
	 */
	public static void setLowRate(Context context, String string) {
		setContent(context, "lowRate", string);
	}

	/**
	 * 获取商家上网单价（高）
	 * 
	 * @param context
	 * @return
	 */
	public static String getHighRate(Context context) {
		return getContent(context, "highRate");
	}

	/**
	 * 设置商家上网单价（高）
	 * 
	 * @param context
	 * @param string
	 */
	public static void setHighRate(Context context, String string) {
		setContent(context, "highRate", string);
	}

	/**
	 * 获取商家简介
	 * 
	 * @param context
	 * @return
	 */
	public static String getDescription(Context context) {
		return getContent(context, "description");
	}

	/**
	 * 设置商家简介
	 * 
	 * @param context
	 * @param string
	 */
	public static void setDescription(Context context, String string) {
		setContent(context, "description", string);
	}

	/**
	 * 获取银行卡绑定状态
	 * 
	 * @param context
	 * @return
	 */
	public static String getbankStatus(Context context) {
		return getContent(context, "bankStatus");
	}

	/**
	 * 设置银行卡绑定状态
	 * 
	 * @param context
	 * @param string
	 */
	public static void setbankStatus(Context context, String string) {
		setContent(context, "bankStatus", string);
	}

	/**
	 * 获取密码状态
	 * 
	 * @param context
	 * @return
	 */
	public static String getpasswordStatus(Context context) {
		return getContent(context, "passwordStatus");
	}

	/**
	 * 设置密码状态
	 * 
	 * @param context
	 * @param string
	 */
	public static void setpasswordStatus(Context context, String string) {
		setContent(context, "passwordStatus", string);
	}

	/**
	 * 获取消费类型
	 * 
	 * @param context
	 * @return
	 */
	public static String getconsumeType(Context context) {
		return getContent(context, "consumeType");
	}

	/**
	 * 设置消费类型
	 * 
	 * @param context
	 * @param string
	 */
	public static void setconsumeType(Context context, String string) {
		setContent(context, "consumeType", string);
	}

	/**
	 * 获取网吧信息
	 * 
	 * @param context
	 * @param field
	 * @return
	 */
	public static String getContent(Context context, String field) {
		String content;
		SharedPreferences sp = context.getSharedPreferences(
				"user_info.xml", Context.MODE_PRIVATE);
		content = sp.getString(field, "");
		return content;
	}

	/**
	 * 存储网吧信息
	 * 
	 * @param context
	 * @param key
	 * @param value
	 */
	public static void setContent(Context context, String key, String value) {
		SharedPreferences sp = context.getSharedPreferences(
				"user_info.xml", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(key, value);
		editor.commit();
	}

	/**
	 * 获取登录时间
	 * 
	 * @param context
	 * @return
	 */
	public static Long getLoginTime(Context context) {
		Long time;
		SharedPreferences sp = context.getSharedPreferences(
				"user_info.xml", Context.MODE_PRIVATE);
		time = sp.getLong("logintime", 0);
		return time;
	}

	/**
	 * 设置登录时间
	 * 
	 * @param context
	 * @param field
	 */
	public static void setLoginTime(Context context, Long field) {
		SharedPreferences sp = context.getSharedPreferences(
				"user_info.xml", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putLong("logintime", field);
		editor.commit();
	}
}

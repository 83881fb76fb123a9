/*
 * Small string helpers: an emptiness test and timestamp formatting.
 */
package com.melvodor.cafeboss.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 
 *         描述：字符串工具类
 * 
 */
public class StringUtil {

	/**
	 * 判断字符串是否为空
	 * 
	 * @param str
	 * @return
	 */
	public static boolean isEmpty(String str) {
		// Null is tested first so it is never dereferenced; a string of spaces counts as not
		// empty.
		if (str == null || str.isEmpty()) {
			return true;
		}

		return false;
	}

	/**
	 * 将时间戳转换为时间
	 */
	public static String timeStamp2Date(Long timeStamp, String format) {
		if (StringUtil.isEmpty(format))
			format = "yyy-MM-dd";
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		// timeStamp is read as milliseconds since the epoch and formatted in the default time
		// zone.
		return sdf.format(new Date(timeStamp));
	}

}

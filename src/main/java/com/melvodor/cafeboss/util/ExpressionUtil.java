/*
 * Static format checks built on whole-string regex matches; every check returns false for null.
 */
package com.melvodor.cafeboss.util;

import java.util.regex.Pattern;

/**
 * 输入格式校验
 */
public class ExpressionUtil {

    private static boolean matches(String regex, String str) {
        // Pattern.matches needs the whole string to match, so "123456 " with a trailing space
        // fails isStoreCode.
        return str != null && Pattern.matches(regex, str);
    }

    /** 商户编号：6-10 位数字 **/
    public static boolean isStoreCode(String str) {
        return matches("\\d{6,10}", str);
    }

    /** 密码：6-16 个字符 **/
    public static boolean isPasswLength(String str) {
        return str != null && str.length() >= 6 && str.length() <= 16;
    }

    /** 长度：6-16 个字符（同密码） **/
    public static boolean isLength(String str) {
        return isPasswLength(str);
    }

    /** 金额：大于零的整数，不以 0 开头 **/
    public static boolean isPrice(String str) {
        // "100" passes, while "0", "012" and decimals such as "1.5" fail.
        return matches("[1-9]\\d*", str);
    }

    /** 手机号或带区号的固定电话 **/
    public static boolean isMobileOrPhone(String str) {
        // A mobile number is 11 digits starting with 1 and then 3-9. A landline is 0, two or three
        // more digits, an optional hyphen, and then 7 or 8 digits.
        return matches("1[3-9]\\d{9}", str) || matches("0\\d{2,3}-?\\d{7,8}", str);
    }

    /** 银行卡号：16-19 位数字 **/
    public static boolean isbank(String str) {
        return matches("\\d{16,19}", str);
    }
}

/*
 * Builds request signatures: getSignMD5 hashes a string's UTF-8 bytes with MD5 and returns the
 * 16-byte digest as 32 lowercase hex characters, and getSortMD5 sorts "name=value" strings, joins
 * them with "&" and hashes the result through getSignMD5.
 */
package com.melvodor.cafeboss.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

/**
 * 请求签名
 */
public class MD5Util {

    /** UTF-8 字节的 MD5，小写十六进制 **/
    public static String getSignMD5(String str) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Each byte gives two hex digits, high nibble first. The 0xf mask drops sign
                // extension, so byte 0xAB gives "ab", and 0x0F keeps its leading zero as "0f".
                sb.append(Character.forDigit((b >> 4) & 0xf, 16));
                sb.append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** "name=value" 排序后用 & 连接，再取 MD5 **/
    public static String getSortMD5(String[] pairs) {
        // Sorting a clone leaves the caller's array in its order. The sort compares whole strings,
        // so {"storeCode=9","password=1"} joins to "password=1&storeCode=9".
        String[] sorted = pairs.clone();
        Arrays.sort(sorted);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < sorted.length; i++) {
            if (i > 0) {
                sb.append("&");
            }
            sb.append(sorted[i]);
        }
        return getSignMD5(sb.toString());
    }
}

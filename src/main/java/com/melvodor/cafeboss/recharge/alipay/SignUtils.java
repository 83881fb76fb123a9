/*
 * Signs text with an RSA private key using SHA1withRSA and returns the signature as Base64 text.
 */
package com.melvodor.cafeboss.recharge.alipay;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * RSA 签名工具（SHA1withRSA）
 */
public class SignUtils {

	private static final String ALGORITHM = "RSA";

	private static final String SIGN_ALGORITHMS = "SHA1withRSA";

	private static final String DEFAULT_CHARSET = "UTF-8";

	/**
	 * @param content 待签名内容
	 * @param privateKey PKCS#8 私钥（Base64）
	 * @return Base64 编码的签名，失败返回 null
	 */
	public static String sign(String content, String privateKey) {
		try {
			// The key text is Base64 of a PKCS#8-encoded key. Any other encoding makes
			// generatePrivate throw, and the catch turns that into null.
			PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(
					Base64.decode(privateKey, Base64.DEFAULT));
			KeyFactory keyFactory = KeyFactory.getInstance(ALGORITHM);
			PrivateKey priKey = keyFactory.generatePrivate(keySpec);

			Signature signature = Signature.getInstance(SIGN_ALGORITHMS);
			signature.initSign(priKey);
			// The content is signed as UTF-8 bytes, so whoever verifies the signature must check
			// the same bytes.
			signature.update(content.getBytes(DEFAULT_CHARSET));

			// NO_WRAP keeps the Base64 output on one line with no line breaks.
			return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
		} catch (Exception e) {
			// Any failure, whether a bad key or a missing algorithm, is printed and ends in a null
			// return, so callers must check for null.
			e.printStackTrace();
		}
		return null;
	}
}

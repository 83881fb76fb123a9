/*
 * Parses a payment result string of the form key={value};key={value} into three fields. Any field
 * that is missing is left as an empty string.
 */
package com.melvodor.cafeboss.recharge.alipay;

/**
 * 支付宝支付结果
 * 原始格式: resultStatus={…};memo={…};result={…}
 */
public class PayResult {
	private String resultStatus = "";
	private String result = "";
	private String memo = "";

	public PayResult(String rawResult) {
		// Null or empty input leaves all three fields as empty strings, never null.
		if (rawResult == null || rawResult.length() == 0) {
			return;
		}
		resultStatus = getValue(rawResult, "resultStatus");
		memo = getValue(rawResult, "memo");
		result = getValue(rawResult, "result");
	}

	// 取出 key={…} 大括号里的内容
	private String getValue(String raw, String key) {
		String prefix = key + "={";
		int start = raw.indexOf(prefix);
		if (start < 0) {
			return "";
		}
		start += prefix.length();
		// A value ends at the next "};". The last pair has no such ending, so the final "}" is
		// used instead. In "memo={};result={ok}", memo starts and ends at the same index and gives
		// "", while result finds no "};" and takes "ok".
		int end = raw.indexOf("};", start);
		if (end < 0) {
			end = raw.lastIndexOf("}");
		}
		if (end < start) {
			return "";
		}
		return raw.substring(start, end);
	}

	@Override
	public String toString() {
		return "resultStatus={" + resultStatus + "};memo={" + memo
				+ "};result={" + result + "}";
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getMemo() {
		return memo;
	}

	public String getResult() {
		return result;
	}
}

/*
 * Pulls the resultStatus value out of a raw Alipay result string; null input, a missing key or a
 * missing closing brace each give null.
 */
package com.drarivan.mili.util.alipay;

/**
 * 解析支付宝返回的结果串 resultStatus={...};memo={...};result={...}
 */
public class Result {

	public String resultStatus;

	public Result(String raw) {
		resultStatus = getValue(raw, "resultStatus={");
	}

	private static String getValue(String raw, String key) {
		if (raw == null) {
			return null;
		}
		int start = raw.indexOf(key);
		if (start < 0) {
			return null;
		}
		start += key.length();
		int end = raw.indexOf('}', start);
		// For example, "resultStatus={abc};memo={}" gives "abc".
		return end < 0 ? null : raw.substring(start, end);
	}
}

/*
 * Checks mobile numbers: null fails, otherwise 1, a digit from 3 to 9, then nine more digits.
 */
package com.drarivan.mili.util;

public class AccountUtils {

	/**
	 * 11位手机号，1开头
	 */
	public static boolean isPhoneNum(String str) {
		return str != null && str.matches("1[3-9]\\d{9}");
	}
}

/*
 * Finds an index letter for a string: a Chinese first character maps to its pinyin initial, and
 * anything outside A–Z becomes #.
 */
package com.drarivan.mili.util;

import net.sourceforge.pinyin4j.PinyinHelper;

public class PinYinUtils {

	/**
	 * @return 首字的拼音首字母（大写A-Z），其他为"#"
	 */
	public static String getFirstAlphaChar(String str) {
		if (str == null || str.trim().length() == 0) {
			return "#";
		}
		char c = str.trim().charAt(0);
		String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(c);
		if (pinyin != null && pinyin.length > 0) {
			c = pinyin[0].charAt(0);
		}
		c = Character.toUpperCase(c);
		// For example, "apple" gives A and "3abc" gives #.
		return c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#";
	}
}

/*
 * Wraps one private SharedPreferences file in static helpers so any code can store and read login,
 * profile, update and screen state by key. The shared instance is created once, when the class
 * first loads. Each put or remove writes its single change through its own editor.
 */
package com.drarivan.mili.config;

import android.content.Context;
import android.content.SharedPreferences;

public class XSharePrefencesManager {
	public static final String SHARE_PREF_NAME = "FzSharePrefencesManager";
	/**
	 * This runs on first use of the class, so XApplication.getApp() must already return the
	 * application by then.
	 */
	private static SharedPreferences preferences = XApplication.getApp()
			.getSharedPreferences(SHARE_PREF_NAME, Context.MODE_PRIVATE);

	public static final String KEY_TOKEN = "token";
	public static final String KEY_REFRESH_TOKEN = "refresh_token";
	public static final String KEY_USERNAME = "username";

	/**
	 * Stored under "expires_in" rather than a name matching the constant, so callers should use
	 * this constant instead of a literal.
	 */
	public static final String KEY_TOKEN_TIME = "expires_in";
	public static final String KEY_IS_LOGIN = "is_login";
	public static final String KEY_AUTOLOGIN = "is_auto_login";// 是否自动登陆
	public static final String KEY_PASSWORD = "password";
	public static final String KEY_MOBILE = "mobile";
	public static final String KEY_ICON_URL = "icon_url";
	public static final String KEY_USERID = "user_id";
	public static final String KEY_DESCRIPTION = "description";
	public static final String KEY_USERTYPE = "user_type";
	public static final String KEY_IS_CHECK_UPDATE = "is_check_update";
	public static final String KEY_IS_FORCE_UPDATE = "is_force_update";
	public static final String KEY_IS_FIRST_IN_APP = "is_first_in_app";
	public static final String KEY_BANLANCE = "balance";
	public static final String KEY_CLIENT_ID = "client_id";
	public static final String KEY_PUBLISH_LIST_NEXT_PAGE = "publish_list_next_page";
	public static final String KEY_CITY = "city";
	public static final String KEY_HEADER = "header_url";
	public static final String KEY_NICKNAME = "nickname";
	public static final String KEY_PUSH_NOTIFICTION = "push_notifiction";
	public static final String KEY_CART_NUM = "cart_num";
	public static final String KEY_HOME_PAGE_INDEX = "home_page_index";
	public static final String KEY_SCORE = "score";
	public static final String KEY_COUPON = "coupon";
	public static final String KEY_BIRTHDAY = "birthday";
	
	public static void put(String key, boolean value) {
		// commit() writes to disk synchronously and blocks the calling thread, and its success
		// flag is dropped.
		preferences.edit().putBoolean(key, value).commit();
	}

	public static void put(String key, int value) {
		preferences.edit().putInt(key, value).commit();
	}

	public static void put(String key, String value) {
		preferences.edit().putString(key, value).commit();
	}

	/**
	 * The default is returned only when the key is absent. A key stored with another type throws
	 * ClassCastException instead.
	 */
	public static boolean get(String key, boolean def_value) {
		return preferences.getBoolean(key, def_value);
	}

	public static int get(String key, int def_value) {
		return preferences.getInt(key, def_value);
	}

	public static String get(String key, String def_value) {
		return preferences.getString(key, def_value);
	}

	/**
	 * Removing a key that is not present changes nothing, though the commit still runs.
	 */
	public static void remove(String key) {
		preferences.edit().remove(key).commit();
	}

}

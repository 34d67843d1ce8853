/*
 * Shows short toasts on the application context, so callers need no screen; a resource id is
 * turned into its text first, and null text shows nothing.
 */
package com.drarivan.mili.util;

import android.widget.Toast;

import com.drarivan.mili.config.XApplication;

/**
 * 用应用的Context弹出Toast
 */
public class ToastUtil {

	public static void showMessage(int resId) {
		showMessage(XApplication.getApp().getString(resId));
	}

	public static void showMessage(String msg) {
		if (msg == null) {
			return;
		}
		Toast.makeText(XApplication.getApp(), msg, Toast.LENGTH_SHORT).show();
	}
}

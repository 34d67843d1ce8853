/*
 * Android helpers for the app's own package: they read its version name, test whether a screen is
 * still open and has window focus, and hand an APK file to the system installer.
 */
package com.drarivan.mili.util;

import java.io.File;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public class ApkUtil {

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// An unknown package name gives an empty string instead of an exception.
			return "";
		}
	}

	public static boolean isActivityOnForeground(Activity activity) {
		return !activity.isFinishing() && activity.hasWindowFocus();
	}

	public static void install(Activity activity, File apk) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		// NEW_TASK opens the installer screen in a task of its own.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
	}
}

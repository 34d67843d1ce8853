/*
 * Process-wide state for the app. onCreate stores the single instance for getApp, builds the
 * shared request queue and starts the bean container. The instance then keeps a login flag, an
 * APK-download flag and the list of registered activities. Screens register through addActivity,
 * and exitApp finishes each registered one that is still open.
 */
package com.drarivan.mili.config;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;

import com.drarivan.mili.http.volley.RequestManager;
import com.idea.xbox.framework.core.Beans;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用入口：启动网络队列与组件容器，记录登录状态和打开的界面。
 */
public class XApplication extends Application {
	/**
	 * Set only in onCreate, so getApp returns null if called before the application is created.
	 */
	private static XApplication mApp;
	private final List<Activity> mActivities = new ArrayList<Activity>();
	private boolean isLogin = false;
	private boolean isApkDownloading = false;

	public static XApplication getApp() {
		return mApp;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mApp = this;
		RequestManager.init(this);
		Beans.init(this);
	}

	public boolean isLogin() {
		return isLogin;
	}

	public void setLogin(boolean isLogin) {
		this.isLogin = isLogin;
	}

	/**
	 * 记录界面，exitApp 时统一关闭；已关闭的界面在此移除。
	 */
	public void addActivity(Activity activity) {
		// Walks from the end so that removing index i does not shift entries not yet visited.
		// Finished activities are dropped before the new one is added, and the same activity added
		// twice is kept twice.
		for (int i = mActivities.size() - 1; i >= 0; i--) {
			if (mActivities.get(i).isFinishing()) {
				mActivities.remove(i);
			}
		}
		mActivities.add(activity);
	}

	public void exitApp() {
		for (Activity activity : mActivities) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		// Cleared after finishing, so the list never keeps references to the closed activities.
		mActivities.clear();
	}

	public int getmWindowWidth() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		return dm.widthPixels;
	}

	public int getmWindowHeight() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		return dm.heightPixels;
	}

	public boolean isApkDownloading() {
		return isApkDownloading;
	}

	public void setApkDownloading(boolean isApkDownloading) {
		this.isApkDownloading = isApkDownloading;
	}

	public int getVersionCode() {
		try {
			return getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// 0 when the app's own package cannot be found.
			return 0;
		}
	}
}

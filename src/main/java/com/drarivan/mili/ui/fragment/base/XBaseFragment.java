/*
 * Base fragment for the app's screens. It adds visibility tracking, activity launching by intent
 * action, a login gate, a single progress dialog, a network check and keyboard hiding. onShow and
 * onHide set isShowing, which subclasses read to decide whether to reload on resume. Each helper
 * goes through getActivity, so it needs the fragment to be attached to an activity.
 */
package com.drarivan.mili.ui.fragment.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.idea.xbox.framework.core.ui.BaseFragment;
import com.drarivan.mili.R;
import com.drarivan.mili.config.XApplication;
import com.drarivan.mili.util.ToastUtil;
import com.drarivan.mili.util.XappUtils;

public class XBaseFragment extends BaseFragment {
	private static final String TAG = "XBaseFragment";

	/**
	 * Set by onShow and cleared by onHide; it is not tied to the Android lifecycle itself.
	 */
	protected boolean isShowing = false;

	public void onShow() {
		isShowing = true;
	}

	public void onHide() {
		isShowing = false;
	}

	public View mLoadView;
	/**
	 * At most one dialog exists at a time; null means none is showing.
	 */
	private ProgressDialog mProgressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 将资源配置重置为默认配置
		Resources res = getResources();
		Configuration config = new Configuration();
		config.setToDefaults();
		// Applies a default Configuration to the app resources, which sets fontScale back to 1
		// before the subclass builds its views.
		res.updateConfiguration(config, res.getDisplayMetrics());
	}

	/**
	 * 跳转Activity
	 * 
	 * @param action
	 */
	public void go2Activity(String action) {
		Intent intent = new Intent(action);
		getActivity().startActivity(intent);
	}

	/**
	 * 跳转Activity
	 * 
	 * @param action
	 * @param bundle
	 *            传递参数
	 */
	public void go2Activity(String action, Bundle bundle) {
		Intent intent = new Intent(action);
		// The bundle's extras are copied into the intent, so the started activity reads them under
		// the same keys.
		intent.putExtras(bundle);
		getActivity().startActivity(intent);
	}

	/**
	 * 跳转Activity
	 * 
	 * @param action
	 * @param isFinish
	 *            是否关闭当前的Activity
	 */
	public void go2Activity(String action, boolean isFinish) {
		Intent intent = new Intent(action);
		getActivity().startActivity(intent);
		if (isFinish) {
			// finish runs after startActivity, so the new screen is launched before the current
			// one closes.
			getActivity().finish();
		}
	}

	/**
	 * 跳转Activity
	 * 
	 * @param action
	 * @param bundle
	 *            传递参数
	 * @param isFinish
	 *            是否关闭当前的Activity
	 */
	public void go2Activity(String action, Bundle bundle, boolean isFinish) {
		Intent intent = new Intent(action);
		intent.putExtras(bundle);
		getActivity().startActivity(intent);
		if (isFinish) {
			getActivity().finish();
		}
	}

	/**
	 * 验证是否登录,未登录时跳转到登录页
	 */
	public boolean verifyLogin() {

		boolean isLogin = XApplication.getApp().isLogin();
		if (!isLogin) {
			ToastUtil.showMessage(R.string.please_login);
			// When not logged in, this shows the prompt and opens the login screen; the caller
			// still receives false.
			go2Activity("com.drarivan.activity.LOGIN");
		}

		return isLogin;
	}

	public void showProgressDialog(String title, String message) {
		if (mProgressDialog == null) {
			// If a dialog already exists, the call does nothing, so a later call's title and
			// message are not shown.
			mProgressDialog = ProgressDialog.show(getActivity(), title,
					message);
			mProgressDialog.setCancelable(true);
		}
	}

	public void dismissProgressDialog() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			// Clearing the field lets the next showProgressDialog create a new dialog.
			mProgressDialog = null;
		}
	}

	/**
	 * 检查网络状况
	 * 
	 * @return true为没有可用网络
	 */
	public boolean checkCurrentNetWork() {
		// The sense is inverted: true means getActiveNetwork found no network.
		return XappUtils.getActiveNetwork(getActivity()) == null;
	}

	/**
	 * 隐藏软键盘
	 */

	protected void hideInputMethod(View v) {

		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		// Asks to hide the keyboard only when the input method is active; v supplies the window
		// token.
		if (imm.isActive()) {

			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

		}

	}

}

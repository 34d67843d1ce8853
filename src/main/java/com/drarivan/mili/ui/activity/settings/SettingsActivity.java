/*
 * Settings screen that shows the app version and cache size, and handles push toggling,
 * customer-service calls, password change, update checks, cache clearing and logout. The push
 * switch starts from the stored push_notifiction flag, which defaults to on. On each change it
 * saves the flag and then resumes or stops JPush, so the stored value and the push service stay in
 * step. Clicks on all other rows go through one onClick switch on the view id.
 */
package com.drarivan.mili.ui.activity.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.drarivan.mili.R;
import com.drarivan.mili.config.XApplication;
import com.drarivan.mili.config.XSharePrefencesManager;
import com.drarivan.mili.ui.activity.base.XBaseActivity;
import com.drarivan.mili.ui.view.SwitchButton;
import com.drarivan.mili.util.ApkUtil;
import com.drarivan.mili.util.FileUtils;
import com.drarivan.mili.util.ToastUtil;
import com.drarivan.mili.util.XappUtils;
import com.drarivan.mili.util.update.UpdateDownloadService;

public class SettingsActivity extends XBaseActivity implements View.OnClickListener {

	private TextView mCallServiceTv;
	private TextView mVersionNoTv;
	private TextView mCacheSizeTv;

	private RelativeLayout mChangePasswordLayout;
	private RelativeLayout mVersionNoLayout;
	private RelativeLayout mVersionCheckLayout;
	private RelativeLayout mClearCacheLayout;

	private SwitchButton mPushBtn;
	private Button mLogoutBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initData();
	}

	private void initView() {
		setTitleStyle(getString(R.string.system_settings), true);
		setContentView(R.layout.activity_settings);
		mCallServiceTv = (TextView) findViewById(R.id.settings_call_service_tv);
		mVersionNoTv = (TextView) findViewById(R.id.settings_version_no_tv);
		mCacheSizeTv = (TextView) findViewById(R.id.settings_cache_size_tv);

		mChangePasswordLayout = (RelativeLayout) findViewById(R.id.settings_change_password_layout);
		mVersionNoLayout = (RelativeLayout) findViewById(R.id.settings_version_no_layout);
		mVersionCheckLayout = (RelativeLayout) findViewById(R.id.settings_version_check_layout);
		mClearCacheLayout = (RelativeLayout) findViewById(R.id.settings_clear_cache_layout);
		mPushBtn = (SwitchButton) findViewById(R.id.settings_push_service);
		// A missing flag counts as enabled, so push starts switched on.
		mPushBtn.setChecked(XSharePrefencesManager.get("push_notifiction", true));
		mPushBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					XSharePrefencesManager.put("push_notifiction", true);
					JPushInterface.resumePush(getApplicationContext());
				}else{
					XSharePrefencesManager.put("push_notifiction", false);
					JPushInterface.stopPush(getApplicationContext());
				}
			}
		});
		mLogoutBtn = (Button) findViewById(R.id.settings_logout_btn);

		mCallServiceTv.setOnClickListener(this);
		mChangePasswordLayout.setOnClickListener(this);
		mVersionNoLayout.setOnClickListener(this);
		mVersionCheckLayout.setOnClickListener(this);
		mClearCacheLayout.setOnClickListener(this);
		mLogoutBtn.setOnClickListener(this);
	}

	private void initData() {
		// The version and cache size are read once here, and only clearCache refreshes the size
		// afterwards.
		mVersionNoTv.setText(ApkUtil.getVersionName(getBaseContext()));
		mCacheSizeTv.setText(XappUtils.getFolderSizeStr(FileUtils.CACHE_DIR));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.settings_call_service_tv:// 呼叫客服
			// Dials the number held in the service_num string resource, passed as a tel: URI.
			XappUtils.startCall(this, "tel:" + getString(R.string.service_num));
			break;
		case R.id.settings_change_password_layout:// 修改密码
			// Password change opens only when verifyLogin passes.
			if (verifyLogin()) {
				go2Activity("com.drarivan.activity.CHANGE_PASSWORD", true);
			}
			break;
		// Tapping the version number and tapping the update-check row run the same check.
		case R.id.settings_version_no_layout:// 版本号
			checkVersion();
			break;
		case R.id.settings_version_check_layout:// 版本检测
			checkVersion();
			break;
		case R.id.settings_clear_cache_layout:// 清除缓存
			clearCache();
			break;
		case R.id.settings_logout_btn:// 注销
			clearUserInfo();
			break;
		default:
			break;
		}
	}

	/**
	 * Runs the app's update check: a newer version shows the update dialog, an equal one says so.
	 */
	private void checkVersion() {
		startService(new Intent(this, UpdateDownloadService.class).putExtra("show_latest", true));
	}

	private void clearCache() {
		// The toast and the size refresh happen only when deletion reports success. On failure the
		// displayed size is left unchanged.
		if (XappUtils.deleteCacheFiles(FileUtils.CACHE_DIR)) {
			ToastUtil.showMessage(R.string.cache_cleared);
			mCacheSizeTv.setText(XappUtils.getFolderSizeStr(FileUtils.CACHE_DIR));
		}
	}

	private void clearUserInfo() {
		// Logout clears the in-memory login flag and the stored session keys, including the saved
		// password, then returns to the home screen. The push_notifiction setting is not removed,
		// so the push choice survives logout.
		XApplication.getApp().setLogin(false);
		XSharePrefencesManager.remove("is_auto_login");
		XSharePrefencesManager.remove("user_id");
		XSharePrefencesManager.remove("user_type");
		XSharePrefencesManager.remove("password");
		XSharePrefencesManager.remove("score");
		XSharePrefencesManager.remove("balance");
		XSharePrefencesManager.remove("header_url");
		go2Activity("com.drarivan.activity.HOME", true);
	}
}

/*
 * Base activity for screens hosted in tabs. It resets the resource configuration to defaults and
 * prepares a touch-blocking loading overlay. Content can be set plainly, inside a title-bar
 * layout, or inside a sliding wrapper that animates in and finishes the activity on a swipe or an
 * animated back press. The overlay is attached only once both onCreate and one of the
 * setContentView variants have run, whichever comes last. Subclasses override backRecycle to
 * release data before the title back button, a swipe or a default back listener finishes the
 * screen.
 */
package com.drarivan.mili.ui.activity.base;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.idea.xbox.component.logger.Logger;
import com.idea.xbox.framework.core.ui.BaseGroupActivity;
import com.drarivan.mili.R;
import com.drarivan.mili.config.XApplication;
import com.drarivan.mili.ui.view.HorizontalScrollFrameLayout;
import com.drarivan.mili.ui.view.LoadingView;
import com.drarivan.mili.util.ApkUtil;
import com.drarivan.mili.util.FileUtils;
import com.drarivan.mili.util.ToastUtil;
import com.drarivan.mili.util.XappUtils;

import java.io.File;

public class XBaseTabActivity extends BaseGroupActivity {
	private static final String TAG = "FzBaseActivity";

	private Bundle mBundle;

	/**
	 * Full-screen loading overlay inflated in onCreate; it stays GONE until displayInnerLoadView
	 * shows it and must exist before addDialogLoadView runs.
	 */
	public View mLoadView;

	/**
	 * Together with isSetContentView and isOnCreate, this gates addDialogLoadView so the overlay
	 * is attached exactly once.
	 */
	private boolean isAddInnerLoadView = false;

	private View mTitleLayout;

	private HorizontalScrollFrameLayout mWrapperLayout;

	private Animation mAnimActIn;

	private Animation mAnimActOut;

	private boolean isSetContentView = false;

	private ProgressDialog mProgressDialog;

	private boolean isOnCreate = false;

	/**
	 * Set by the first back press; cleared only when the exit animation ends, so a second press
	 * during the animation falls through to the default back handling.
	 */
	private boolean isPendingExit = false;

	private boolean mIsUseSliding = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		XApplication.getApp().addActivity(this);
		// Applying a default Configuration resets fields such as font scale before any layout is
		// inflated, so resources resolve the same regardless of device settings.
		Resources res = getResources();
		Configuration config = new Configuration();
		config.setToDefaults();
		res.updateConfiguration(config, res.getDisplayMetrics());

		// With no intent but a saved state bundle, an intent is rebuilt from that bundle;
		// otherwise the extras are kept in mBundle.
		if (getIntent() == null && savedInstanceState != null) {
			Intent intent = new Intent();
			intent.putExtras(savedInstanceState);
			this.setIntent(intent);
		} else
			if (getIntent() != null) {
				mBundle = getIntent().getExtras();
			}

		mLoadView = getLayoutInflater().inflate(R.layout.dialog_loading, null);
		// Returning true consumes every touch, so views under the visible overlay cannot be
		// tapped.
		mLoadView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event)
			{
				return true;
			}
		});

		// The flag is set before calling addDialogLoadView because the overlay has to be inflated
		// first; if no content is set yet, the call does nothing and a later setContentView
		// attaches it.
		this.isOnCreate = true;
		addDialogLoadView();
	}

	/**
	 * @Description 添加标题栏
	 */
	private View generateContentView(View view) {

		// Inflates the title-bar layout, places the caller's view in its container and remembers
		// the title bar for setTitleVisibility.
		View contentView = LayoutInflater.from(this).inflate(R.layout.activity_main, null);
		FrameLayout content = (FrameLayout)contentView.findViewById(R.id.activity_container);
		mTitleLayout = contentView.findViewById(R.id.title_bar_layout);
		content.addView(view);
		return contentView;
	}

	public void setTitleVisibility(int visibility) {
		if (mTitleLayout != null)
			mTitleLayout.setVisibility(visibility);
	}

	public void setBackBtnVisibility(int visibility) {
		// Making the button visible also replaces any custom listener with the default one that
		// calls backRecycle and then finish.
		if (visibility == View.VISIBLE) {
			setBackBtnOnClickListener(null);
		} else {
			ImageView btnBack = (ImageView)findViewById(R.id.title_bar_left_btn);
			if (btnBack != null)
				btnBack.setVisibility(visibility);
		}
	}

	public void setBackBtnOnClickListener(View.OnClickListener onclickListener) {
		ImageView btnBack = (ImageView)findViewById(R.id.title_bar_left_btn);
		if (btnBack != null) {
			btnBack.setVisibility(View.VISIBLE);
			if (onclickListener != null) {
				btnBack.setOnClickListener(onclickListener);
			} else {
				btnBack.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						backRecycle();
						finish();
					}
				});
			}
		}
	}

	public void setRightBtnVisibility(int visibility) {
		Button btnRight = (Button)findViewById(R.id.title_bar_right_btn);
		if (btnRight != null)
			btnRight.setVisibility(visibility);
	}

	public void setRightBtnOnClickListener(View.OnClickListener onclickListener) {
		Button btnRight = (Button)findViewById(R.id.title_bar_right_btn);
		if (btnRight != null) {
			btnRight.setVisibility(View.VISIBLE);
			btnRight.setOnClickListener(onclickListener);
		}
	}

	@Override
	public void setTitle(int resId) {
		setTitle(getResources().getString(resId));
	}

	@Override
	public void setTitle(CharSequence title) {
		TextView tv = (TextView)findViewById(R.id.title_bar_title_tv);
		if (tv != null)
			tv.setText(title);
	}

	/**
	 * @Description 回到上一页
	 */
	public void backToLastPage(final XBaseActivity activity, final boolean isFinish) {
		ImageView btn = (ImageView)findViewById(R.id.title_bar_left_btn);
		if (btn != null) {
			btn.setVisibility(View.VISIBLE);
			btn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					backRecycle();
					// This finishes the activity passed in, not this one, and only when isFinish
					// is true.
					if (isFinish) {
						activity.finish();
					}
				}
			});
		}
	}

	public void showProgressDialog(String title, String info) {
		// A dialog that is already showing is kept, so a second call with another title or text
		// changes nothing until dismissProgressDialog runs.
		if (mProgressDialog == null) {
			mProgressDialog = ProgressDialog.show(this, title, info);
			mProgressDialog.setCancelable(false);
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
	 * 添加全局模态的加载loading
	 */
	private synchronized void addDialogLoadView() {
		// Runs from onCreate and every setContentView path; the guard makes repeat calls no-ops
		// once the overlay is attached.
		if (!isAddInnerLoadView && isSetContentView && isOnCreate) {
			RelativeLayout layout = new RelativeLayout(this);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			layout.addView(mLoadView, params);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			layout.setLayoutParams(layoutParams);
			// addContentView layers the overlay above whatever content view is already set.
			addContentView(layout, layoutParams);
			mLoadView.setVisibility(View.GONE);
			isAddInnerLoadView = true;
		}
	}

	public void resetLoadingCount() {

	}

	public synchronized void displayInnerLoadView() {
		displayInnerLoadView(getResources().getString(R.string.loading));
	}

	public synchronized void hideDialogLoadView() {
		mLoadView.setVisibility(View.GONE);
	}

	public synchronized void displayInnerLoadView(int resId) {
		String message = getString(resId);
		displayInnerLoadView(message);
	}

	public synchronized void displayInnerLoadView(String message) {
		LoadingView loadingView = (LoadingView)mLoadView.findViewById(R.id.dialog_loading_bg);
		// isShown is also false when an ancestor is hidden; the view itself is made VISIBLE in
		// either case.
		if (!mLoadView.isShown()) {
			mLoadView.setVisibility(View.VISIBLE);
		}
		// A null or empty message uses the LoadingView default text.
		if (TextUtils.isEmpty(message)) {
			loadingView.show();
		} else {
			loadingView.show(message);
		}
	}

	public boolean checkCurrentNetWork() {
		// Returns true when there is no active network, despite the name.
		return XappUtils.getActiveNetwork(this) == null;
	}

	public boolean checkCurrentNetWork(String error) {
		Logger.d(TAG, "checkCurrentNetWork");
		boolean noNetWork = XappUtils.getActiveNetwork(this) == null;
		// When offline, the given error is shown as a toast and true is returned; online returns
		// false with no message.
		if (noNetWork) {
			Logger.d(TAG, "@@@@@@@@@@@@@@@not have netWork@@@@@@@@@@@@ ");
			ToastUtil.showMessage(error);
			return true;
		} else {
			Logger.d(TAG, "@@@@@@@@@@@@@@@ have netWork@@@@@@@@@@@@ ");
			return false;
		}
	}

	@Override
	protected void onDestroy() {
		// The dialog is dismissed before the activity is torn down so its window is not left
		// attached to a destroyed activity.
		dismissProgressDialog();
		super.onDestroy();
	}

	public void onTabVisibilityChange(boolean isHide) {
	}

	public void hideTitleLayout() {
		RelativeLayout titleLayout = (RelativeLayout)findViewById(R.id.title_bar_layout);
		if (titleLayout != null)
			titleLayout.setVisibility(View.GONE);
	}

	public boolean back() {
		return backRecycle();
	}

	// 返回按钮 回收数据
	protected boolean backRecycle() {

		return false;
	}

	protected void hideInputMethod(View view) {
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	public void setIsUseSliding(boolean isUseSliding) {
		this.mIsUseSliding = isUseSliding;
	}

	@Override
	public void setContentView(int layoutResID) {

		// Inflating with a null parent means the layout root's own layout params are not applied.
		View view = LayoutInflater.from(this).inflate(layoutResID, null);

		// The setContentView(View) override already sets the flag and attaches the overlay, so the
		// two lines after it repeat that work harmlessly.
		setContentView(view);
		isSetContentView = true;
		addDialogLoadView();
	}

	public void setContentView(int layoutResID, boolean isShowTitle) {
		View view = LayoutInflater.from(this).inflate(layoutResID, null);
		if (isShowTitle) {
			setContentView(generateContentView(view));
		} else {
			setContentView(view);
		}
		isSetContentView = true;
		addDialogLoadView();
	}

	@Override
	public void setContentView(android.view.View view) {
		super.setContentView(view);
		isSetContentView = true;
		addDialogLoadView();
	}

	/**
	 * 设置页面
	 * 
	 * @param view
	 * @param isShowTitle
	 *          是否显示标题栏
	 */
	protected void setContentView(View view, boolean isShowTitle) {
		// Both branches go through setContentView(View), which sets isSetContentView and attaches
		// the overlay.
		if (isShowTitle) {
			setContentView(generateContentView(view));
		} else {
			setContentView(view);
		}
	}

	public void setSlideContentView(View view) {
		ViewGroup.LayoutParams p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		View wrapper = LayoutInflater.from(this).inflate(R.layout.activity_sliding_wrapper, null);

		mWrapperLayout = (HorizontalScrollFrameLayout)wrapper.findViewById(R.id.sliding_wrapper);
		mWrapperLayout.addView(view, p);
		// Kept INVISIBLE until the in-animation starts, so the content does not flash in place
		// before sliding in.
		mWrapperLayout.setVisibility(View.INVISIBLE);
		mAnimActIn = AnimationUtils.loadAnimation(this, R.anim.anim_act_in);
		mAnimActIn.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
				mWrapperLayout.setVisibility(View.VISIBLE);
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
			}
		});

		mAnimActOut = AnimationUtils.loadAnimation(this, R.anim.anim_act_out);
		mAnimActOut.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				isPendingExit = false;
				finish();
			}
		});

		// Posting defers the in-animation until the wrapper has been attached and laid out.
		wrapper.post(new Runnable() {
			public void run() {
				mWrapperLayout.startAnimation(mAnimActIn);
			}
		});

		// Finishes the activity when the sliding layout reports a completed swipe
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				// Any other message is passed to the default Handler processing.
				if (msg.what == HorizontalScrollFrameLayout.MSG_SLIDE_FINISH) {
					backRecycle();
					finish();
				} else {
					super.handleMessage(msg);
				}
			}
		};

		mWrapperLayout.setHandler(handler);

		// super.setContentView is called directly to skip this class's override, so the flag and
		// overlay attach are done explicitly here.
		super.setContentView(wrapper);
		isSetContentView = true;
		addDialogLoadView();
	}

	@Override
	public void onBackPressed() {
		if (!isPendingExit) {
			isPendingExit = true;
			// With sliding enabled and a wrapper set, the first press plays the out-animation and
			// its end listener calls finish; otherwise the default back handling runs at once,
			// leaving isPendingExit true.
			if (mIsUseSliding && (mWrapperLayout != null) && (mAnimActOut != null)) {
				mWrapperLayout.startAnimation(mAnimActOut);
			} else {
				super.onBackPressed();
			}
		} else {
			super.onBackPressed();
		}
	}

	protected void setGestureSlidAbility(boolean isEnabled) {
		if (mWrapperLayout != null) {
			mWrapperLayout.setGestureSlid(isEnabled);
		}
	}

	public boolean isLogin() {

		return true;
	}

	public boolean autoLogin(Handler handler) {
		return autoLogin(true, handler);
	}

	public boolean autoLogin(boolean enableLoginPage, Handler handler) {

		return true;
	}

	/**
	 * @Description 后退键处理
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 如果按下返回键
		if (keyCode == KeyEvent.KEYCODE_BACK && mLoadView.isShown()) {
			// 当弹出全局加载状态时，点击返回键消失
			hideDialogLoadView();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	public void cleanSaveInfo() {

	}

	private void showNoFlowInstallDialog() {
		// The dialog is shown only while this activity is in the foreground; confirming installs
		// the package file from the cache directory and then closes the dialog.
		if (ApkUtil.isActivityOnForeground(this)) {
			Dialog dialog = new AlertDialog.Builder(this).setCancelable(false).setMessage("新包已经下载完成，可以直接安装啦！").setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					File file = new File(FileUtils.CACHE_FILE_DIR, "xiaoliu_fruits.apk");
					ApkUtil.install(XBaseTabActivity.this, file);
					dialog.dismiss();
				}
			}).create();
			dialog.show();
		}
	}
}

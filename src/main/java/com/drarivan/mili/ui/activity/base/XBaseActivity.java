/*
 * Base activity for the app's screens. It registers itself with the application, resets resources
 * to the default configuration, and can wrap a screen's layout with a title bar, a sliding wrapper
 * that has in and out animations, or both. It also adds a full-screen loading overlay. The overlay
 * is attached only after onCreate and a setContentView variant have both run, as tracked by flags
 * that addDialogLoadView checks. Title views come from the action bar's custom view or from the
 * wrapper layouts, and the title setters and theme switching act only once those views are found.
 * A back press first hides a visible overlay in onKeyDown, then reaches onBackPressed, which plays
 * the out-animation when a sliding wrapper exists and finishes the screen when it ends.
 */
package com.drarivan.mili.ui.activity.base;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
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
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.idea.xbox.component.logger.Logger;
import com.idea.xbox.framework.core.ui.BaseFragmentActivity;
import com.drarivan.mili.R;
import com.drarivan.mili.config.XApplication;
import com.drarivan.mili.config.XSharePrefencesManager;
import com.drarivan.mili.model.net.response.ResponseUserInfo;
import com.drarivan.mili.ui.view.HorizontalScrollFrameLayout;
import com.drarivan.mili.ui.view.LoadingDialog;
import com.drarivan.mili.ui.view.LoadingView;
import com.drarivan.mili.util.ApkUtil;
import com.drarivan.mili.util.FileUtils;
import com.drarivan.mili.util.ToastUtil;
import com.drarivan.mili.util.XappUtils;

import java.io.File;

public class XBaseActivity extends BaseFragmentActivity {
	private static final String TAG = "FzBaseActivity";
	private LoadingDialog mLoadingDialog;
	private View mTitleLayout;
	private TextView mTitleTv;
	private ImageView mLeftBtn;
	private TextView mRightBtn;
	private Bundle mBundle;
	public View mLoadView;
	/**
	 * Set once the overlay has been added. Together with isSetContentView and isOnCreate, it makes
	 * addDialogLoadView attach the overlay at most once, and only after both onCreate and a
	 * content view.
	 */
	private boolean isAddInnerLoadView = false;
	private boolean isSetContentView = false;

	private boolean isOnCreate = false;

	private HorizontalScrollFrameLayout mWrapperLayout;
	private ActionBar mActionBar;
	private Animation mAnimActIn;
	private Animation mAnimActOut;

	// 保证 back 事件只被执行一次：要么关闭当前界面，要么被当做 back 事件消耗掉
	private boolean isPendingExit = false;

	/**
	 * When false, onBackPressed skips the out-animation and goes straight to the default back
	 * handling, even with a sliding wrapper.
	 */
	private boolean mIsUseSliding = true;
	/**
	 * Last user type applied by switchUserTheme. Starting at -1 means the first resume with a
	 * title bar applies the colours, unless the stored type is itself -1.
	 */
	private int mCurrentUserType = -1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers this screen with the application object before any other setup.
		XApplication.getApp().addActivity(this);

		// 强制使用默认配置（如字体缩放）
		Resources res = this.getResources();
		// A fresh Configuration set to defaults replaces the current one for this activity's
		// resources. For example, a system font scale of 1.3 is treated as 1.0, so text sizes do
		// not follow the user setting.
		Configuration config = new Configuration();
		config.setToDefaults();
		res.updateConfiguration(config, res.getDisplayMetrics());

		// With no intent but saved state, an intent is rebuilt from that state so getIntent later
		// returns its extras. mBundle stays null in that branch.
		if (this.getIntent() == null && savedInstanceState != null) {
			Intent intent = new Intent();
			intent.putExtras(savedInstanceState);
			setIntent(intent);
		} else if (this.getIntent() != null) {
			mBundle = this.getIntent().getExtras();
		}

		// The overlay is inflated without a parent and attached later by addDialogLoadView. Its
		// touch listener returns true, so taps while it is shown never reach the views beneath.
		mLoadView = getLayoutInflater().inflate(R.layout.dialog_loading, null);
		mLoadView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}

		});
		// If a content view was set before this point, the overlay is added now. Otherwise the
		// later setContentView call adds it.
		isOnCreate = true;
		addDialogLoadView();
	}



	/**
	 * Does nothing when the activity has no action bar. The title views are looked up by id in the
	 * whole window after the custom view is set. When isShowBack is false, the left button's
	 * visibility and listener are left untouched.
	 */
	public void setTitleStyle(String title, boolean isShowBack) {
		mActionBar = this.getActionBar();
		if (mActionBar != null) {
			mActionBar.setCustomView(R.layout.layout_title_bar);
			mActionBar
					.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
			mActionBar.setDisplayShowCustomEnabled(true);
			mTitleLayout = (RelativeLayout) this
					.findViewById(R.id.title_bar_layout);
			mTitleTv = (TextView) this.findViewById(R.id.title_bar_title_tv);
			mLeftBtn = (ImageView) this.findViewById(R.id.title_bar_left_btn);
			mRightBtn = (TextView) this.findViewById(R.id.title_bar_right_btn);

			mTitleTv.setText(title);
			mTitleTv.setVisibility(View.VISIBLE);

			if (isShowBack) {
				mLeftBtn.setVisibility(View.VISIBLE);
				mLeftBtn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						XBaseActivity.this.finish();
					}
				});
			}
		}
	}

	public void setTitleTv(String tv) {
		if (mTitleTv != null) {
			mTitleTv.setVisibility(View.VISIBLE);
			mTitleTv.setText(tv);
		}
	}

	public void setTitleVisibility(int visibility) {
		if (mTitleLayout != null) {
			mTitleLayout.setVisibility(visibility);
		}
	}

	/**
	 * Checks mTitleLayout but uses mLeftBtn. findTitleViews and setTitleStyle always look these up
	 * together, so they are assumed to be set together.
	 */
	public void setLeftBtn(int background, OnClickListener listener) {
		if (mTitleLayout != null) {
			mLeftBtn.setVisibility(View.VISIBLE);
			mLeftBtn.setImageResource(background);
			mLeftBtn.setOnClickListener(listener);
		}
	}

	/**
	 * Clears the text so only the background image shows. setRightBtnText does the reverse with a
	 * transparent background, so calling one after the other switches the button's style.
	 */
	public void setRightBtnImg(int background, OnClickListener listener) {
		if (mTitleLayout != null) {
			mRightBtn.setVisibility(View.VISIBLE);
			mRightBtn.setText("");
			mRightBtn.setBackgroundResource(background);
			mRightBtn.setOnClickListener(listener);
		}
	}

	public void setRightBtnText(String title, OnClickListener listener) {
		if (mTitleLayout != null) {
			mRightBtn.setVisibility(View.VISIBLE);
			mRightBtn.setText(title);
			mRightBtn.setBackgroundColor(getResources().getColor(R.color.transparent));
			mRightBtn.setOnClickListener(listener);
		}
	}

	/**
	 * Places the given view inside the activity_main container and records that layout's title
	 * views. The setters and theme switching then work on this bar.
	 */
	private View generateContentView(View view) {
		View contentView = LayoutInflater.from(this).inflate(R.layout.activity_main, null);
		FrameLayout content = (FrameLayout) contentView.findViewById(R.id.activity_container);
		findTitleViews(contentView);
		content.addView(view);
		return contentView;
	}

	/** Records the title bar of a layout that includes layout_title_bar, with its views. */
	private void findTitleViews(View root) {
		mTitleLayout = root.findViewById(R.id.title_bar_layout);
		mTitleTv = (TextView) root.findViewById(R.id.title_bar_title_tv);
		mLeftBtn = (ImageView) root.findViewById(R.id.title_bar_left_btn);
		mRightBtn = (TextView) root.findViewById(R.id.title_bar_right_btn);
	}

	/**
	 * Starts a screen by implicit intent action. startActivity throws ActivityNotFoundException
	 * when nothing handles the action.
	 */
	public void go2Activity(String action) {
		Intent intent = new Intent(action);
		startActivity(intent);
	}

	public void go2Activity(String action, Bundle extras) {
		Intent intent = new Intent(action);
		intent.putExtras(extras);
		startActivity(intent);
	}

	public void go2Activity(String action, boolean isFinish) {
		Intent intent = new Intent(action);
		startActivity(intent);
		// Finishing after the start removes this screen from the back stack, so back from the new
		// screen skips it.
		if (isFinish) {
			finish();
		}
	}

	public void go2Activity(String action, Bundle extras, boolean isFinish) {
		Intent intent = new Intent(action);
		intent.putExtras(extras);
		startActivity(intent);
		if (isFinish) {
			finish();
		}
	}

	/**
	 * The launch and the transition both run on the passed activity, not on this one. The slide
	 * animations then apply to that activity's window.
	 */
	public void go2ActivityInAnim(Activity activity, Class<?> cls) {
		Intent intent = new Intent(activity, cls);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.anim_act_in, R.anim.anim_act_out);
	}

	public void go2ActivityInAnim(Activity activity, Class<?> cls, Bundle extras) {
		Intent intent = new Intent(activity, cls);
		intent.putExtras(extras);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.anim_act_in, R.anim.anim_act_out);
	}

	/**
	 * When the application reports no login, shows a prompt, opens the login screen by action and
	 * returns false. Callers should stop their work on false.
	 */
	public boolean verifyLogin() {
		if (!XApplication.getApp().isLogin()) {
			ToastUtil.showMessage(R.string.please_login);
			go2Activity("com.drarivan.activity.LOGIN");
			return false;
		}
		return true;
	}

	/**
	 * 返回到上一个页面
	 * 
	 * @param activity
	 * @param isFinish
	 */
	public void backToLastPage(final XBaseActivity activity, final boolean isFinish) {
		// The button is looked up in the current window. When no layout with this id is present,
		// no listener is set. On click, backRecycle runs before the optional finish.
		Button btn = (Button) this.findViewById(R.id.title_bar_left_btn);
		if (btn != null) {
			btn.setVisibility(View.VISIBLE);
			btn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					backRecycle();
					if (isFinish) {
						activity.finish();
					}
				}
			});
		}
	}

	/* loading 函数 */
	public void showProgressDialog() {
		showProgressDialog(false);
	}

	/**
	 * The dialog is created on the first call and reused. Cancelability is updated on every call,
	 * even while the dialog is showing. show is skipped when it is already up, so repeated calls
	 * never stack dialogs.
	 */
	public void showProgressDialog(boolean isCancelable) {
		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(this, R.style.LoadingDialog);
		}
		mLoadingDialog.setCancelable(isCancelable);
		if (!mLoadingDialog.isShowing()) {
			mLoadingDialog.show();
		}
	}

	/**
	 * Does nothing if the dialog was never created or is already hidden. onDestroy calls it, so a
	 * showing dialog is closed before the window goes away.
	 */
	public void dismissProgressDialog() {
		if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
	}

	/**
	 * Synchronized with the other overlay methods. Its guard means the first call that finds both
	 * onCreate and a content view done does the work, and later calls return at once.
	 */
	private synchronized void addDialogLoadView() {
		if (!isAddInnerLoadView && isSetContentView && isOnCreate) {
			RelativeLayout layout = new RelativeLayout(this);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			layout.addView(mLoadView, params);
			LinearLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
			layout.setLayoutParams(layoutParams);
			// addContentView places the layout above the existing content, so the visible overlay
			// covers the whole screen. It starts GONE until displayInnerLoadView shows it.
			this.addContentView(layout, layoutParams);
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

	/**
	 * isShown is also false when an ancestor is hidden, in which case setting VISIBLE here is
	 * harmless. A null or empty message calls show() without text, while any other text is passed
	 * to show(message).
	 */
	public synchronized void displayInnerLoadView(String message) {
		LoadingView loadingView = (LoadingView) mLoadView.findViewById(R.id.dialog_loading_bg);
		if (!mLoadView.isShown()) {
			mLoadView.setVisibility(View.VISIBLE);
		}
		if (TextUtils.isEmpty(message)) {
			loadingView.show();
		} else {
			loadingView.show(message);
		}
	}

	/**
	 * The theme check runs on every resume, so a user type changed on another screen is picked up
	 * when this one returns.
	 */
	@Override
	protected void onResume() {
		Logger.i(TAG, "current run:" + this.getLocalClassName());
		super.onResume();
		switchUserTheme();
	}

	private void switchUserTheme() {
		if (mTitleLayout != null) {
			// Reads the stored user type and defaults to ordinary. The early return skips
			// reapplying colours while the type is unchanged since the last resume.
			int type = XSharePrefencesManager.get("user_type", ResponseUserInfo.USER_ORDINARY);
			if (mCurrentUserType == type) {
				return;
			}
			if (type == ResponseUserInfo.USER_ORDINARY) {
				mTitleLayout.setBackgroundColor(getResources().getColor(R.color.white));
				mTitleTv.setTextColor(getResources().getColor(R.color.black));
				mLeftBtn.setImageResource(R.drawable.icon_back_black);
				mRightBtn.setTextColor(getResources().getColor(R.color.black));
			} else {
				mTitleLayout.setBackgroundColor(getResources().getColor(R.color.white));
				mTitleTv.setTextColor(getResources().getColor(R.color.black));
				mLeftBtn.setImageResource(R.drawable.icon_back_black);
				mRightBtn.setTextColor(getResources().getColor(R.color.black));
			}

			mCurrentUserType = type;
		}
	}

	protected void onPause(boolean isFrame) {
		super.onPause();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * 当前是否没有可用网络
	 * 
	 * @return
	 */
	public boolean checkCurrentNetWork() {
		// The sense is inverted: true means there is no active network and false means one exists.
		return XappUtils.getActiveNetwork(this) == null ? true : false;
	}

	/**
	 * 检查网络是否不可用，不可用时提示错误信息
	 * 
	 * @param error
	 * @return
	 */
	public boolean checkCurrentNetWork(String error) {
		// Returns the same inverted result as the overload. On no network, it also shows the given
		// error as a toast.
		boolean isNotReachable = false;
		Logger.d(TAG, "checkCurrentNetWork");
		if (XappUtils.getActiveNetwork(this) == null) {
			Logger.d(TAG, "@@@@@@@@@@@@@@@not have netWork@@@@@@@@@@@@ ");
			ToastUtil.showMessage(error);
			isNotReachable = true;
		} else {
			Logger.d(TAG, "@@@@@@@@@@@@@@@ have netWork@@@@@@@@@@@@ ");
		}
		return isNotReachable;
	}

	@Override
	protected void onDestroy() {
		dismissProgressDialog();
		super.onDestroy();
	}

	public void onTabVisibilityChange(boolean isHide) {
	}

	/**
	 * Looks the bar up by id in the window, so it works whichever setup path created the bar.
	 */
	public void hideTitleLayout() {
		RelativeLayout titleLayout = (RelativeLayout) this.findViewById(R.id.title_bar_layout);
		if (null != titleLayout) {
			titleLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Delegates to backRecycle. The base returns false, and subclasses override backRecycle to
	 * react to leaving the screen.
	 */
	public boolean back() {
		return backRecycle();
	}

	/**
	 * Hook that is run before finish() on a gesture-slide exit and by the backToLastPage button.
	 * The base version does nothing and returns false.
	 */
	protected boolean backRecycle() {
		return false;
	}

	protected void hideInputMethod(View view) {
		InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
		// Hides the keyboard only while the input method is active, using the token of the window
		// the given view belongs to.
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	public void setIsUseSliding(boolean isUseSliding) {
		mIsUseSliding = isUseSliding;
	}

	/**
	 * Inflating without a parent discards the root layout's params. setContentView(View) already
	 * sets the flag and adds the overlay, so the two calls after it find nothing left to do.
	 */
	@Override
	public void setContentView(int layoutResID) {
		View view = LayoutInflater.from(this).inflate(layoutResID,
				null);
		setContentView(view);
		isSetContentView = true;
		addDialogLoadView();
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		isSetContentView = true;
		addDialogLoadView();
	}

	/* 根据标识设置contentView */
	protected void setContentView(View view, boolean isShowTitle) {
		if (isShowTitle) {
			setContentView(generateContentView(view));
		} else {
			setContentView(view);
		}
	}

	/* 滑动设置contentView (动画) ***********************************************************************/
	public void setSlideContentView(int layoutResID, boolean isShowTitle) {

		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(layoutResID, null);
		ViewGroup.LayoutParams p = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		View wrapper = LayoutInflater.from(this).inflate(R.layout.activity_sliding_wrapper, null);

		mWrapperLayout = (HorizontalScrollFrameLayout) wrapper.findViewById(R.id.sliding_wrapper);
		findTitleViews(wrapper);
		if (!isShowTitle) {
			mTitleLayout.setVisibility(View.GONE);
		}
		mWrapperLayout.addView(view, p);

		// The wrapper stays invisible until the in-animation starts, so the content does not
		// appear before it slides in.
		mWrapperLayout.setVisibility(View.INVISIBLE);
		mAnimActIn = AnimationUtils.loadAnimation(this, R.anim.anim_act_in);
		mAnimActIn.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				mWrapperLayout.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});
		mAnimActOut = AnimationUtils.loadAnimation(this, R.anim.anim_act_out);
		mAnimActOut.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			// Clearing the flag before finish lets a later back press start again from the first
			// branch of onBackPressed.
			@Override
			public void onAnimationEnd(Animation animation) {
				isPendingExit = false;
				finish();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
		// Posting the start delays the animation until the wrapper has been attached by the
		// setContentView call below.
		wrapper.post(new Runnable() {

			@Override
			public void run() {
				mWrapperLayout.startAnimation(mAnimActIn);
			}
		});

		// The wrapper layout sends MSG_SLIDE_FINISH to end the screen by gesture; it runs
		// backRecycle and then finish without the out-animation. Any other message gets the
		// default handling.
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == HorizontalScrollFrameLayout.MSG_SLIDE_FINISH) {
					backRecycle();
					finish();
				} else {
					super.handleMessage(msg);
				}
			}
		};
		mWrapperLayout.setHandler(handler);

		// The superclass method is called directly, bypassing this class's override, so the flag
		// and overlay are handled by hand just after.
		super.setContentView(wrapper);

		isSetContentView = true;
		addDialogLoadView();
	}

	/**
	 * Same as the resource-id variant, for an already built view: wrapper, title views,
	 * animations, slide handler and overlay.
	 */
	public void setSlideContentView(View view, boolean isShowTitle) {
		ViewGroup.LayoutParams p = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		View wrapper = LayoutInflater.from(this).inflate(R.layout.activity_sliding_wrapper, null);

		mWrapperLayout = (HorizontalScrollFrameLayout) wrapper.findViewById(R.id.sliding_wrapper);
		findTitleViews(wrapper);
		if (!isShowTitle) {
			mTitleLayout.setVisibility(View.GONE);
		}
		mWrapperLayout.addView(view, p);

		mWrapperLayout.setVisibility(View.INVISIBLE);
		mAnimActIn = AnimationUtils.loadAnimation(this, R.anim.anim_act_in);
		mAnimActIn.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				mWrapperLayout.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});
		mAnimActOut = AnimationUtils.loadAnimation(this, R.anim.anim_act_out);
		mAnimActOut.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				isPendingExit = false;
				finish();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
		wrapper.post(new Runnable() {

			@Override
			public void run() {
				mWrapperLayout.startAnimation(mAnimActIn);
			}
		});

		// The wrapper sends MSG_SLIDE_FINISH to end the screen by gesture, which runs backRecycle
		// and then finishes without the out-animation.
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == HorizontalScrollFrameLayout.MSG_SLIDE_FINISH) {
					backRecycle();
					finish();
				} else {
					super.handleMessage(msg);
				}
			}
		};
		mWrapperLayout.setHandler(handler);

		super.setContentView(wrapper);

		isSetContentView = true;
		addDialogLoadView();
	}

	@Override
	public void onBackPressed() {
		// First press with sliding in use: the flag is set and the out-animation starts, and
		// finish follows at its end. A second press before then reaches the default handling at
		// once. Without a wrapper or animation, the first press also takes the default handling.
		if (!isPendingExit) {
			isPendingExit = true;
			if (mIsUseSliding && mWrapperLayout != null && mAnimActOut != null) {
				mWrapperLayout.startAnimation(mAnimActOut);
			} else {
				super.onBackPressed();
			}
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Ignored on screens set up without a sliding wrapper.
	 */
	protected void setGestureSlidAbility(boolean isEnabled) {
		if (mWrapperLayout != null) {
			mWrapperLayout.setGestureSlid(isEnabled);
		}
	}

	/**
	 * 判断是否处于登录状态
	 * 
	 * @return
	 */
	public boolean isLogin() {
		return true;
	}

	/**
	 * 是否登录状态，如果没有登录，使用登录凭证自动登录
	 * 
	 * @param handler
	 */
	public boolean autoLogin(Handler handler) {
		// Uses true for enableLoginPage.
		return autoLogin(true, handler);
	}

	/**
	 * 是否登录状态，如果没有登录，使用登录凭证自动登录
	 * 
	 * @param enableLoginPage
	 * @param handler
	 */
	public boolean autoLogin(boolean enableLoginPage, Handler handler) {
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A back key while the overlay is visible only hides it and consumes the event, so
		// onBackPressed is not reached. The next press then goes through normally.
		if (keyCode == KeyEvent.KEYCODE_BACK && mLoadView.isShown()) {
			hideDialogLoadView();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * 清楚保存本地账号信息
	 */
	public void cleanSaveInfo() {

	}

	private void showNoFlowInstallDialog() {
		// Shown only while this activity is in the foreground. It cannot be cancelled, so it stays
		// until the button is pressed.
		if (ApkUtil.isActivityOnForeground(this)) {
			final Dialog dialog = new AlertDialog.Builder(this)
					.setCancelable(false)
					.setMessage("新包已经下载完成，可以直接安装啦！")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// The package is read from a fixed file name in the cache
									// directory and handed to the installer before the dialog
									// closes.
									File file = new File(FileUtils.CACHE_FILE_DIR, "xiaoliu_fruits.apk");
									ApkUtil.install(XBaseActivity.this, file);
									dialog.dismiss();
								}
							}).create();
			dialog.show();
		}
	}

}

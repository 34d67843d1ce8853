/*
 * A full-size view that shows either a spinner or a text message, plus an optional retry button.
 * The constructor inflates its layout, adds it as a child and wires the button. The show overloads
 * switch between spinner and text. A retry click hides the button and passes the event to the
 * LoadEvent set by the owner.
 */
package com.drarivan.mili.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarivan.mili.R;

/**
 * 加载中转圈的显示View
 */
public class LoadingView extends RelativeLayout implements View.OnClickListener {

	private android.view.View mView;
	private TextView mTextView;
	private View layoutLoading;
	private ProgressBar loadprogressbar;
	private Button nextPageRetry; // 重试
	/**
	 * The callback for retry clicks; it may be null, in which case a click only hides the button.
	 */
	private LoadEvent loadEvent;

	public LoadingView(Context context) {
		this(context, null);
	}

	public LoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent and then added with MATCH_PARENT params so it fills this view.
		mView = inflater.inflate(R.layout.layout_loadingview, null);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		addView(mView, params);
		initView();
	}

	private void initView() {
		layoutLoading = this.findViewById(R.id.layout_loading_text_layout);
		mTextView = (TextView) this.findViewById(R.id.layout_loading_tv);
		loadprogressbar = (ProgressBar) this.findViewById(R.id.layout_loading_progressbar);
		nextPageRetry = (Button) this.findViewById(R.id.layout_loading_retry_btn);
		nextPageRetry.setOnClickListener(this);
		// Starts with the retry button hidden and the spinner showing.
		showRetryBtn(false);
	}

	public void show() {
		show(null);
	}

	public void show(String msg) {
		// A null or empty message falls back to the spinner; otherwise the text layout replaces
		// the spinner.
		if (TextUtils.isEmpty(msg) || mTextView == null) {
			layoutLoading.setVisibility(View.GONE);
			loadprogressbar.setVisibility(View.VISIBLE);
		} else {
			layoutLoading.setVisibility(View.VISIBLE);
			loadprogressbar.setVisibility(View.GONE);
			mTextView.setText(msg);
		}

	}

	public void show(int msgResId) {
		// Ids of 0 or below count as no message and show the spinner, the same as show(null).
		if (msgResId <= 0 || mTextView == null) {
			layoutLoading.setVisibility(View.GONE);
			loadprogressbar.setVisibility(View.VISIBLE);
		} else {
			layoutLoading.setVisibility(View.VISIBLE);
			loadprogressbar.setVisibility(View.GONE);
			mTextView.setText(msgResId);
		}
	}

	@Override
	public void onClick(View v) {
		// The button is hidden before the callback, so the owner must call showRetryBtn(true) to
		// bring it back.
		showRetryBtn(false);
		if (this.loadEvent != null) {
			this.loadEvent.retryAgain(v);
		}
	}

	public void showRetryBtn(boolean _show) {
		if (_show) {
			this.nextPageRetry.setVisibility(View.VISIBLE);
			// Both branches reset to the spinner through show(), so any message shown earlier is
			// hidden.
			show();
		} else {
			this.nextPageRetry.setVisibility(View.GONE);
			show();
		}
	}

	public LoadEvent getLoadEvent() {
		return loadEvent;
	}

	public void setLoadEvent(LoadEvent loadEvent) {
		this.loadEvent = loadEvent;
	}

	/**
	 * 只显示文字
	 */
	public void showTextOnly() {
		// Calls showRetryBtn first, which shows the spinner, and then hides the spinner and makes
		// the text view visible.
		showRetryBtn(false);
		if (this.loadprogressbar != null) {
			this.loadprogressbar.setVisibility(View.GONE);
		}
		if (this.mTextView != null) {
			this.mTextView.setVisibility(View.VISIBLE);
		}
	}

	public static interface LoadEvent {
		/**
		 * v is the retry button that was clicked.
		 */
		void retryAgain(View v);
	}
}

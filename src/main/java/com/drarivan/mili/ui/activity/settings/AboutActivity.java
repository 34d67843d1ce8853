/*
 * Shows the "about us" text as HTML in a WebView, with an empty-state message when no text is
 * available. onCreate asks settingsLogic for the content, and the reply arrives in
 * handleStateMessage. Non-empty content is loaded into the WebView and the empty area is hidden,
 * while a null reply, empty content or the failure code shows the empty area. The WebView client
 * shows a progress dialog when a page starts loading and dismisses it when the page finishes.
 */
package com.drarivan.mili.ui.activity.settings;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarivan.mili.R;
import com.drarivan.mili.logic.ISettingsLogic;
import com.drarivan.mili.model.net.response.ResponseAppDict;
import com.drarivan.mili.ui.activity.base.XBaseActivity;

public class AboutActivity extends XBaseActivity {

	private WebView mWv;
	private LinearLayout mEmptyLayout;
	private TextView mEmptyTv;

	private ISettingsLogic settingsLogic;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initData();
	}

	private void initView() {
		setTitleStyle(getString(R.string.about_us), true);
		// Reuses the goods description layout, which supplies both the WebView and the empty-state
		// views.
		setContentView(R.layout.activity_goods_desc);
		mEmptyLayout = (LinearLayout) findViewById(R.id.empty_layout);
		mEmptyTv = (TextView) findViewById(R.id.empty_tv);
		mEmptyTv.setText("亲，暂时无详细介绍哦");
		mWv = (WebView) findViewById(R.id.goods_desc_wv);
		mWv.getSettings().setJavaScriptEnabled(true);
		mWv.getSettings().setUseWideViewPort(true);
		mWv.getSettings().setSupportZoom(true); // 可以缩放
		mWv.getSettings().setBuiltInZoomControls(true); // 设置出现缩放工具
		mWv.getSettings().setLoadWithOverviewMode(true);
		mWv.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				dismissProgressDialog();
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				showProgressDialog();
			}
		});
	}

	private void initData() {
		// settingsLogic must be set through setSettingsLogic before onCreate reaches this call.
		settingsLogic.getAbout();
	}

	@Override
	public void handleStateMessage(Message msg) {
		switch (msg.what) {
		case 100000003:
			ResponseAppDict tempAbout = (ResponseAppDict) msg.obj;
			if (tempAbout != null) {
				if (!TextUtils.isEmpty(tempAbout.getContent())) {
					// The HTML comes from the reply string itself, so nothing is fetched from a
					// URL. Both the base URL and the history URL are null.
					mWv.loadDataWithBaseURL(null, tempAbout.getContent(), "text/html", "utf-8",
							null);
					mEmptyLayout.setVisibility(View.GONE);
				} else {
					mEmptyLayout.setVisibility(View.VISIBLE);
				}

			} else {
				mEmptyLayout.setVisibility(View.VISIBLE);
			}
			break;
	
		// On the failure code the WebView is left blank and the empty message is shown.
		case 100000004:
			mEmptyLayout.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}
	}

	public ISettingsLogic getSettingsLogic() {
		return settingsLogic;
	}

	public void setSettingsLogic(ISettingsLogic settingsLogic) {
		this.settingsLogic = settingsLogic;
	}

}

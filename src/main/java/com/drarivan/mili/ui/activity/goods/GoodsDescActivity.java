package com.drarivan.mili.ui.activity.goods;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarivan.mili.R;
import com.drarivan.mili.ui.activity.base.XBaseActivity;

/**
 * 商品介绍：显示商品详情页传来的HTML介绍（goods_desc），没有内容时显示空view
 */
public class GoodsDescActivity extends XBaseActivity {

	private WebView mWv;
	private LinearLayout mEmptyLayout;
	private TextView mEmptyTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initData();
	}

	private void initView() {
		setTitleStyle(getString(R.string.label_goods_desc), true);
		setContentView(R.layout.activity_goods_desc);
		mEmptyLayout = (LinearLayout) findViewById(R.id.empty_layout);
		mEmptyTv = (TextView) findViewById(R.id.empty_tv);
		mEmptyTv.setText("亲，暂时无详细介绍哦");
		mWv = (WebView) findViewById(R.id.goods_desc_wv);
	}

	private void initData() {
		String desc = getIntent().getStringExtra("goods_desc");
		if (!TextUtils.isEmpty(desc)) {
			mWv.loadDataWithBaseURL(null, desc, "text/html", "utf-8", null);
			mEmptyLayout.setVisibility(View.GONE);
		} else {
			mEmptyLayout.setVisibility(View.VISIBLE);
		}
	}
}

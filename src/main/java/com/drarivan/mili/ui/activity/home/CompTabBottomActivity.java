/*
 * Builds bottom tabs for an activity hosted in a TabHost: addTabForIntent gets an indicator view
 * with an icon and a title from createTabView, then registers it under a key with an Intent as its
 * content. The tab keyed "cart" also keeps its indicator's badge TextView in mCountTextView, so
 * callers can set a count on it later.
 */
package com.drarivan.mili.ui.activity.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.drarivan.mili.R;

public class CompTabBottomActivity extends CompTabActivity {
	private TabHost mTabHost;
	public TextView mCountTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mTabHost = getTabHost();

	}

	/**
	 * Returns without adding a tab on a null key, a null intent or a zero icon id; mTabHost is
	 * fetched again if onCreate has not set it yet.
	 */
	public void addTabForIntent(String key, int id, int title_id, Intent intent) {
		if (key == null || intent == null || id == 0)
			return;
		View view = createTabView(getTabWidget(), id, title_id);

		if (mTabHost == null)
			mTabHost = getTabHost();

		if(key.equals("cart")){
			mCountTextView = (TextView) view.findViewById(R.id.item_home_indicator_news);
		}
		mTabHost.addTab(mTabHost.newTabSpec(key).setIndicator(view)
				.setContent(intent));
	}

	public View createTabView(final TabWidget tabWidget, int id, final int str_id) {
		LayoutInflater inflater = (LayoutInflater)getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view=inflater.inflate(R.layout.layout_tab_indicator, null, false);
		ImageView imageView=(ImageView) view.findViewById(R.id.item_home_indicator_icon);
		imageView.setImageResource(id);
		TextView textView=(TextView) view.findViewById(R.id.item_home_indicator_title);
		textView.setText(str_id);
		return view;
	}
}

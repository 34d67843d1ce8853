/*
 * Hosts a SlidingMenu inside a FragmentActivity. onCreate builds the menu and setBehindContentView
 * inflates the menu layout into it. onPostCreate runs after the subclass has set its content: it
 * lifts the first child of the content frame, or of the decor view when the sliding action bar is
 * on, into the menu as the view on top, and puts the menu in its place. findViewById falls back to
 * the menu, so views inside the menu resolve before the menu is attached.
 */
package com.drarivan.mili.ui.view.slidingmenu.app;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.drarivan.mili.ui.view.slidingmenu.SlidingMenu;

/**
 * 带侧滑菜单的 FragmentActivity。
 * onCreate 中调用 setContentView 和 setBehindContentView；onPostCreate 时把内容（或整个窗口，
 * 含 ActionBar）放到 SlidingMenu 的上层。
 */
public class SlidingFragmentActivity extends FragmentActivity {

	private SlidingMenu mSlidingMenu;
	/**
	 * Read only in onPostCreate, so setting it after that has no effect.
	 */
	private boolean mSlidingActionBar = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSlidingMenu = new SlidingMenu(this);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		ViewGroup parent = mSlidingActionBar ? (ViewGroup) getWindow().getDecorView()
				: (ViewGroup) findViewById(android.R.id.content);
		View above = parent.getChildAt(0);
		if (above.getBackground() == null) {
			// 内容透明时会透出菜单，用窗口背景垫底
			TypedArray a = getTheme().obtainStyledAttributes(new int[] { android.R.attr.windowBackground });
			above.setBackgroundResource(a.getResourceId(0, 0));
			a.recycle();
		}
		// The view must be detached from its old parent before setContent can add it elsewhere,
		// because an Android view may have only one parent.
		parent.removeView(above);
		mSlidingMenu.setContent(above);
		parent.addView(mSlidingMenu, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/**
	 * 菜单布局
	 */
	public void setBehindContentView(int layoutResID) {
		mSlidingMenu.setMenu(getLayoutInflater().inflate(layoutResID, null));
	}

	public SlidingMenu getSlidingMenu() {
		return mSlidingMenu;
	}

	/**
	 * true：ActionBar 随内容一起滑动；须在 onCreate 中调用
	 */
	public void setSlidingActionBarEnabled(boolean slidingActionBar) {
		mSlidingActionBar = slidingActionBar;
	}

	/**
	 * 菜单挂到窗口之前（onCreate、onStart 中提交的 Fragment）也能找到菜单里的 View
	 */
	@Override
	public <T extends View> T findViewById(int id) {
		T view = super.findViewById(id);
		if (view == null && mSlidingMenu != null) {
			view = mSlidingMenu.findViewById(id);
		}
		return view;
	}
}

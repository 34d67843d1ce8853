/*
 * Builds one equal-width TextView tab per adapter page and keeps the selected tab coloured and
 * underlined in step with the pager. Clicking a tab moves the pager. The pager's selection
 * callback then recolours the tabs and notifies the listener. dispatchDraw paints the underline
 * after the children, so it lies on top of them.
 */
package com.drarivan.mili.ui.view.viewpager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarivan.mili.R;

/**
 * ViewPager 的文字标签指示器，标签文字取自 PagerAdapter.getPageTitle。
 * 点击标签或滑动翻页时回调 OnTabSelectedListener；设置监听后，当前页在布局完成后也回调一次。
 */
public class TabPageIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {

	private ViewPager mViewPager;
	private OnTabSelectedListener mTabSelectedListener;
	/**
	 * Index into the child tabs; it is also what the posted listener notification reports.
	 */
	private int mSelectedIndex;
	private final Paint mIndicatorPaint = new Paint();
	private final int mIndicatorHeight;
	private final int mSelectedColor;
	private final int mNormalColor;

	public TabPageIndicator(Context context) {
		this(context, null);
	}

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setWillNotDraw(false);
		mSelectedColor = getResources().getColor(R.color.green_light);
		mNormalColor = getResources().getColor(R.color.black);
		mIndicatorPaint.setColor(mSelectedColor);
		mIndicatorHeight = (int) (3 * getResources().getDisplayMetrics().density);
	}

	public void setViewPager(ViewPager view) {
		mViewPager = view;
		view.setOnPageChangeListener(this);
		// Tabs are rebuilt from scratch, so calling again after the adapter changes refreshes the
		// titles and count; the pager must already have an adapter.
		removeAllViews();
		PagerAdapter adapter = view.getAdapter();
		int padding = (int) (12 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < adapter.getCount(); i++) {
			final int index = i;
			TextView tab = new TextView(getContext());
			tab.setText(adapter.getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			tab.setPadding(0, padding, 0, padding);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener is told through onPageSelected, not by the click itself.
					mViewPager.setCurrentItem(index);
				}
			});
			// Width 0 with weight 1 splits the row evenly among the tabs.
			addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
		// Only colours the tab and does not notify the listener, which is why
		// setOnTabSelectedListener posts its own call.
		setSelectedTab(view.getCurrentItem());
	}

	public void setOnTabSelectedListener(OnTabSelectedListener listener) {
		mTabSelectedListener = listener;
		// 当前页也要通知一次；post 使其在挂到窗口、ViewPager 创建好页面之后执行
		post(new Runnable() {
			@Override
			public void run() {
				if (mTabSelectedListener != null) {
					mTabSelectedListener.onTabSelected(mSelectedIndex);
				}
			}
		});
	}

	private void setSelectedTab(int index) {
		mSelectedIndex = index;
		for (int i = 0; i < getChildCount(); i++) {
			((TextView) getChildAt(i)).setTextColor(i == index ? mSelectedColor : mNormalColor);
		}
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// getChildAt returns null for an index out of range, such as when there are no tabs, and
		// then no underline is drawn.
		View tab = getChildAt(mSelectedIndex);
		if (tab != null) {
			canvas.drawRect(tab.getLeft(), getHeight() - mIndicatorHeight, tab.getRight(), getHeight(), mIndicatorPaint);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		setSelectedTab(position);
		if (mTabSelectedListener != null) {
			mTabSelectedListener.onTabSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	public interface OnTabSelectedListener {
		void onTabSelected(int position);
	}
}

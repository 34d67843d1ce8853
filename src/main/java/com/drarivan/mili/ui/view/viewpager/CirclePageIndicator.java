/*
 * Draws one dim dot per adapter page, centred in a row, and a bright dot over the current page. As
 * the pager's page listener, it records the scrolled page and fraction. onDraw places the bright
 * dot at that fractional position, or at the last selected page in snap mode.
 */
package com.drarivan.mili.ui.view.viewpager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * ViewPager 的圆点指示器（居中横排）。snap 为 true 时圆点只在翻页完成后跳动，否则跟随滑动。
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

	private static final int FILL_COLOR = 0xFFFFFFFF;
	private static final int PAGE_COLOR = 0x88FFFFFF;

	private final Paint mPaintPage = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPaintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Dot radius is 3 dp in pixels; dot centres are three radii apart.
	 */
	private final float mRadius;
	private ViewPager mViewPager;
	private int mCurrentPage;
	private int mSnapPage;
	private float mPageOffset;
	private int mScrollState = ViewPager.SCROLL_STATE_IDLE;
	private boolean mSnap = false;

	public CirclePageIndicator(Context context) {
		this(context, null);
	}

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRadius = 3 * context.getResources().getDisplayMetrics().density;
		mPaintPage.setColor(PAGE_COLOR);
		mPaintFill.setColor(FILL_COLOR);
	}

	/**
	 * 绑定 ViewPager；可对同一个 ViewPager 重复调用（适配器页数变化后）
	 */
	public void setViewPager(ViewPager view) {
		mViewPager = view;
		// Replaces any page listener already set on the pager.
		view.setOnPageChangeListener(this);
		mCurrentPage = mSnapPage = view.getCurrentItem();
		mPageOffset = 0;
		requestLayout();
		invalidate();
	}

	public void setSnap(boolean snap) {
		mSnap = snap;
		invalidate();
	}

	private int getCount() {
		return mViewPager == null || mViewPager.getAdapter() == null ? 0 : mViewPager.getAdapter().getCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = getCount();
		// Width fits count dots of diameter 2r with one-radius gaps: with 4 dots and r = 6 px that
		// is 48 + 18 + 1 = 67 px before padding.
		int width = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * mRadius + Math.max(0, count - 1) * mRadius + 1);
		int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * mRadius + 1);
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = getCount();
		if (count == 0) {
			return;
		}
		float spacing = mRadius * 3;
		// Left is the centre of the first dot, chosen so the row of dot centres sits in the middle
		// of the padded width.
		float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - (count - 1) * spacing) / 2;
		float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(left + i * spacing, cy, mRadius, mPaintPage);
		}
		// Example: during a swipe from page 1 at offset 0.25, the dot sits a quarter of the way to
		// page 2, unless snap mode holds it on the selected page.
		float pos = mSnap ? mSnapPage : mCurrentPage + mPageOffset;
		canvas.drawCircle(left + pos * spacing, cy, mRadius, mPaintFill);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		mCurrentPage = position;
		mPageOffset = positionOffset;
		invalidate();
	}

	@Override
	public void onPageSelected(int position) {
		mSnapPage = position;
		// The follow position jumps here only when idle; during a scroll, onPageScrolled updates
		// it frame by frame.
		if (mScrollState == ViewPager.SCROLL_STATE_IDLE) {
			mCurrentPage = position;
			mPageOffset = 0;
		}
		invalidate();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		mScrollState = state;
	}
}

/*
 * Pages forward on a fixed timer, wrapping to page 0, and reports taps. One Runnable reposts
 * itself every INTERVAL ms. A touch down cancels it, and up or cancel reposts it while auto scroll
 * is on. The pager's private scroller is swapped through reflection for FactorScroller, and the
 * task sets its factor only around its own setCurrentItem call, so only timed page changes use the
 * scaled duration.
 */
package com.drarivan.mili.ui.view.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * 自动轮播的 ViewPager：到最后一页后回到第一页；触摸时暂停；轻点（移动小于 touchSlop）回调
 * OnPageClickListener，position 为适配器中的真实下标。
 */
public class AutoScrollViewPager extends ViewPager {

	/**
	 * Delay in milliseconds between automatic page changes, and before the first one after a start
	 * or a touch release.
	 */
	private static final int INTERVAL = 4000;

	private FactorScroller mScroller;
	private double mFactor = 1;
	private boolean mAutoScroll = false;
	private OnPageClickListener mOnPageClickListener;
	private float mDownX, mDownY;
	private int mTouchSlop;

	private final Runnable mScrollTask = new Runnable() {
		@Override
		public void run() {
			int count = getAdapter() == null ? 0 : getAdapter().getCount();
			if (count < 2) {
				return;
			}
			// Example: with 3 pages and page 2 showing, next is (2 + 1) % 3 = 0, the wrap back to
			// the first page.
			int next = (getCurrentItem() + 1) % count;
			// 回到第一页时用正常速度
			if (mScroller != null) {
				mScroller.factor = next == 0 ? 1 : mFactor;
			}
			setCurrentItem(next, true);
			if (mScroller != null) {
				// Reset straight away so that swipes made by the user keep the default duration.
				mScroller.factor = 1;
			}
			postDelayed(this, INTERVAL);
		}
	};

	public AutoScrollViewPager(Context context) {
		super(context);
		init(context);
	}

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// 替换 ViewPager 内部的 Scroller，以便调整自动轮播时的滑动时长
		try {
			Field field = ViewPager.class.getDeclaredField("mScroller");
			field.setAccessible(true);
			mScroller = new FactorScroller(context);
			field.set(this, mScroller);
		} catch (Exception e) {
			// If reflection fails, the pager keeps its own scroller and pages at normal speed; the
			// null checks in the task cover this case.
			mScroller = null;
		}
	}

	/**
	 * 开始自动轮播（少于两页时不轮播）；可重复调用
	 */
	public void startAutoScroll() {
		removeCallbacks(mScrollTask);
		// The page count is checked on each call, so call again after setting or changing the
		// adapter.
		mAutoScroll = getAdapter() != null && getAdapter().getCount() > 1;
		if (mAutoScroll) {
			postDelayed(mScrollTask, INTERVAL);
		}
	}

	public void stopAutoScroll() {
		mAutoScroll = false;
		removeCallbacks(mScrollTask);
	}

	/**
	 * 自动轮播翻页动画时长的倍数
	 */
	public void setScrollFactgor(double factor) {
		mFactor = factor;
	}

	public void setOnPageClickListener(OnPageClickListener listener) {
		mOnPageClickListener = listener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			mDownX = ev.getX();
			mDownY = ev.getY();
			removeCallbacks(mScrollTask);
		}
		boolean handled = super.dispatchTouchEvent(ev);
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			// Restarted only while auto scroll is on, so a stopped pager stays stopped after a
			// touch.
			if (mAutoScroll) {
				removeCallbacks(mScrollTask);
				postDelayed(mScrollTask, INTERVAL);
			}
			// A tap is an up within touchSlop of the down point on both axes; the position
			// reported is the current item at release.
			if (action == MotionEvent.ACTION_UP && mOnPageClickListener != null
					&& getAdapter() != null && getAdapter().getCount() > 0
					&& Math.abs(ev.getX() - mDownX) < mTouchSlop && Math.abs(ev.getY() - mDownY) < mTouchSlop) {
				mOnPageClickListener.onPageClick(this, getCurrentItem());
			}
		}
		return handled;
	}

	public interface OnPageClickListener {
		void onPageClick(AutoScrollViewPager pager, int position);
	}

	private static class FactorScroller extends Scroller {
		double factor = 1;

		FactorScroller(Context context) {
			super(context, new DecelerateInterpolator());
		}

		@Override
		public void startScroll(int startX, int startY, int dx, int dy, int duration) {
			// Example: a 600 ms page scroll with factor 2 lasts 1200 ms.
			super.startScroll(startX, startY, dx, dy, (int) (duration * factor));
		}
	}
}

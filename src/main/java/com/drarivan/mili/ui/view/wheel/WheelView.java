/*
 * Draws the adapter's items as a vertical, non-wrapping list centred on the current item. One item
 * view is reused: for each visible row it is refilled, measured and drawn. A drag moves a pixel
 * offset through doScroll, which turns whole rows of offset into changes of the current index. A
 * fling drives the same path through a Scroller stepped by mScrollStep. When the drag or fling
 * ends, justify animates the leftover offset to zero or on to the nearest neighbour, and then the
 * scroll listeners are told the scroll has finished.
 */
package com.drarivan.mili.ui.view.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.drarivan.mili.ui.view.wheel.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 竖直滚轮选择器（不循环）。
 * setCurrentItem 每次都通知 OnWheelChangedListener，拖动只在下标改变时通知；拖动时在第一次变化前通知
 * onScrollingStarted，松手并对齐到某一项后通知 onScrollingFinished。
 */
public class WheelView extends View {

	private static final int JUSTIFY_DURATION = 300;
	private static final int LINE_COLOR = 0xFFDDDDDD;

	private WheelViewAdapter mAdapter;
	private int mCurrentItem = 0;
	private int mVisibleItems = 5;
	private int mItemHeight = 0;
	/** 各项相对当前位置向下的偏移（像素），绝对值小于一项高度 */
	private int mOffset = 0;
	/** 复用的项 View，逐项测量后画到画布上 */
	private View mItemView;
	/** 只作为项布局的 parent 传给适配器，使布局里的 layout_height 生效 */
	private final LinearLayout mItemParent;

	private final List<OnWheelChangedListener> mChangingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> mScrollingListeners = new ArrayList<OnWheelScrollListener>();

	private final Scroller mScroller;
	private final GestureDetector mGestureDetector;
	/**
	 * Last Scroller y seen. Each step passes only the difference to doScroll, so it is reset to 0
	 * before a fling or an alignment starts at 0.
	 */
	private int mLastScrollY;
	private boolean mScrolling = false;
	/**
	 * True while the current Scroller run is an alignment, so its end finishes scrolling instead
	 * of aligning again.
	 */
	private boolean mJustifying = false;
	/** 每帧推进惯性滚动或对齐 */
	private final Runnable mScrollStep = new Runnable() {
		@Override
		public void run() {
			if (mScroller.computeScrollOffset()) {
				int y = mScroller.getCurrY();
				doScroll(y - mLastScrollY);
				mLastScrollY = y;
			}
			if (!mScroller.isFinished()) {
				postOnAnimation(this);
			} else if (mJustifying) {
				mJustifying = false;
				finishScrolling();
			} else {
				// A finished fling is followed by alignment. The alignment's own end takes the
				// branch above, so the cycle stops there.
				justify();
			}
		}
	};
	private final Paint mLinePaint = new Paint();

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mScroller = new Scroller(context);
		mItemParent = new LinearLayout(context);
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				mScroller.forceFinished(true);
				removeCallbacks(mScrollStep);
				mJustifying = false;
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				startScrolling();
				// distanceY is the old position minus the new one, so it is negated: dragging down
				// gives a positive delta and moves the items down.
				doScroll((int) -distanceY);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				startScrolling();
				mLastScrollY = 0;
				mJustifying = false;
				// Starting at 0 with very large bounds lets the fling run freely; doScroll clamps
				// at the ends and stops it there.
				mScroller.fling(0, 0, 0, (int) velocityY, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
				postOnAnimation(mScrollStep);
				return true;
			}
		});
		mLinePaint.setColor(LINE_COLOR);
		mLinePaint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
	}

	public void setVisibleItems(int count) {
		mVisibleItems = count;
		requestLayout();
		invalidate();
	}

	/**
	 * 更换适配器；当前下标不变，一般随后调用 setCurrentItem
	 */
	public void setViewAdapter(WheelViewAdapter adapter) {
		mAdapter = adapter;
		mItemView = null;
		mItemHeight = 0;
		mOffset = 0;
		requestLayout();
		invalidate();
	}

	/**
	 * 设置当前项；下标无效时忽略。每次设置都通知 OnWheelChangedListener，下标未变也通知：
	 * 换了适配器后同一下标已是另一项，调用方靠这次通知刷新下一级滚轮
	 */
	public void setCurrentItem(int index) {
		if (getCount() == 0 || index < 0 || index >= getCount()) {
			return;
		}
		mOffset = 0;
		changeCurrent(index, true);
		invalidate();
	}

	public int getCurrentItem() {
		return mCurrentItem;
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		mChangingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		mScrollingListeners.add(listener);
	}

	private int getCount() {
		return mAdapter == null ? 0 : mAdapter.getItemsCount();
	}

	private void changeCurrent(int index, boolean always) {
		if (index == mCurrentItem && !always) {
			return;
		}
		int old = mCurrentItem;
		mCurrentItem = index;
		// The list is copied so a listener can add listeners during the callback without breaking
		// the iteration.
		for (OnWheelChangedListener l : new ArrayList<OnWheelChangedListener>(mChangingListeners)) {
			l.onChanged(this, old, index);
		}
	}

	private View getItemView(int index) {
		// The same view is passed back as convertView, so the adapter can refill one view for
		// every row.
		mItemView = mAdapter.getItem(index, mItemView, mItemParent);
		if (mItemView.getLayoutParams() == null) {
			mItemView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		}
		return mItemView;
	}

	private int getItemHeight() {
		if (mItemHeight == 0) {
			if (getCount() > 0) {
				View v = getItemView(0);
				int lpHeight = v.getLayoutParams().height;
				// A positive layout height from the item layout is used exactly; otherwise the
				// view's natural height is measured.
				v.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), lpHeight > 0
						? MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY)
						: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
				mItemHeight = v.getMeasuredHeight();
			}
			if (mItemHeight == 0) {
				mItemHeight = (int) (40 * getResources().getDisplayMetrics().density);
			}
		}
		return mItemHeight;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = 0;
		for (int i = 0; i < getCount(); i++) {
			View v = getItemView(i);
			v.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			width = Math.max(width, v.getMeasuredWidth());
		}
		width += getPaddingLeft() + getPaddingRight();
		int height = getItemHeight() * mVisibleItems + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int h = getItemHeight();
		int itemWidth = getWidth() - getPaddingLeft() - getPaddingRight();
		int centerTop = (getHeight() - h) / 2;
		// One extra row is drawn on each side to fill the edges while the wheel is part-way
		// through a scroll. With 5 visible items, half is 3, and rows current-3 through current+3
		// are drawn.
		int half = mVisibleItems / 2 + 1;
		for (int i = mCurrentItem - half; i <= mCurrentItem + half; i++) {
			if (i < 0 || i >= getCount()) {
				continue;
			}
			View v = getItemView(i);
			v.measure(MeasureSpec.makeMeasureSpec(itemWidth, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
			v.layout(0, 0, itemWidth, h);
			canvas.save();
			// Example: with h = 40 and an offset of 10, the row above the current one is drawn at
			// centerTop - 30.
			canvas.translate(getPaddingLeft(), centerTop + (i - mCurrentItem) * h + mOffset);
			v.draw(canvas);
			canvas.restore();
		}
		// 中间选中区域的上下分隔线
		canvas.drawLine(0, centerTop, getWidth(), centerTop, mLinePaint);
		canvas.drawLine(0, centerTop + h, getWidth(), centerTop + h, mLinePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getCount() == 0) {
			return true;
		}
		// When the detector does not consume an up or cancel, as at the end of a drag without a
		// fling, the wheel aligns here; a fling aligns later through mScrollStep.
		if (!mGestureDetector.onTouchEvent(event)
				&& (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)) {
			justify();
		}
		return true;
	}

	/**
	 * 按像素移动各项，越过半项以上时切换当前项；两端不越界
	 */
	private void doScroll(int delta) {
		if (getCount() == 0) {
			return;
		}
		int h = getItemHeight();
		int last = getCount() - 1;
		mOffset += delta;
		// Java division truncates toward zero. Example: with h = 40, current 5 and offset 50, pos
		// = 5 - 1 = 4 and rest = 10, so the items have moved down one row with 10 px left over.
		int pos = mCurrentItem - mOffset / h;
		int rest = mOffset % h;
		boolean clamped = false;
		// At the first item a positive rest would show empty space above it, so the offset is
		// dropped; a negative rest at the last item is dropped the same way.
		if (pos < 0 || (pos == 0 && rest > 0)) {
			pos = 0;
			rest = 0;
			clamped = true;
		} else if (pos > last || (pos == last && rest < 0)) {
			pos = last;
			rest = 0;
			clamped = true;
		}
		mOffset = rest;
		changeCurrent(pos, false);
		// Reaching an end stops a fling so it does not keep pushing against the edge; an alignment
		// run is left to finish.
		if (clamped && !mJustifying) {
			mScroller.forceFinished(true);
		}
		invalidate();
	}

	/**
	 * 对齐到最近的一项
	 */
	private void justify() {
		int h = getItemHeight();
		int dist;
		// Past half a row the wheel rolls on to the neighbour. Example: with h = 40 and offset 25,
		// dist = 15 brings the offset to 40, which doScroll turns into the previous index with
		// offset 0.
		if (mOffset > h / 2 && mCurrentItem > 0) {
			dist = h - mOffset;
		} else if (mOffset < -h / 2 && mCurrentItem < getCount() - 1) {
			dist = -h - mOffset;
		} else {
			dist = -mOffset;
		}
		if (dist == 0) {
			finishScrolling();
			return;
		}
		mLastScrollY = 0;
		mJustifying = true;
		mScroller.startScroll(0, 0, 0, dist, JUSTIFY_DURATION);
		postOnAnimation(mScrollStep);
	}

	private void startScrolling() {
		if (!mScrolling) {
			mScrolling = true;
			for (OnWheelScrollListener l : new ArrayList<OnWheelScrollListener>(mScrollingListeners)) {
				l.onScrollingStarted(this);
			}
		}
	}

	private void finishScrolling() {
		if (mScrolling) {
			mScrolling = false;
			for (OnWheelScrollListener l : new ArrayList<OnWheelScrollListener>(mScrollingListeners)) {
				l.onScrollingFinished(this);
			}
		}
		invalidate();
	}
}

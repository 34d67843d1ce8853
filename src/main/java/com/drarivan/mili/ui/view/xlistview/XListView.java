/*
 * Adds a pull-down header and a load-more footer to a ListView and drives both from onTouchEvent.
 * Dragging at the top grows the header's height with damping. Releasing past its full height
 * starts a refresh, and the header is then animated to rest at that height or to zero. Dragging up
 * at the last row adds up the distance, and releasing past a threshold, or clicking the footer,
 * starts loading. The listener is told through onRefresh and onLoadMore, and the caller ends each
 * one with stopRefresh or stopLoadMore.
 */
package com.drarivan.mili.ui.view.xlistview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drarivan.mili.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 下拉刷新、上拉（或点击底部）加载更多的 ListView。
 * 下拉头和加载脚都是真正的 header/footer 行（id 为 -1，不可选中）。
 * stopRefresh / stopLoadMore 在没有进行中的刷新或加载时什么都不做。
 */
public class XListView extends ListView {

	/** 拖动阻尼 */
	private static final float OFFSET_RATIO = 1.8f;
	/**
	 * The header state chooses the arrow, spinner and hint; DONE keeps the result icon and text
	 * that stopRefresh sets.
	 */
	private static final int HEADER_NORMAL = 0, HEADER_READY = 1, HEADER_REFRESHING = 2, HEADER_DONE = 3;
	private static final int FOOTER_NORMAL = 0, FOOTER_READY = 1, FOOTER_LOADING = 2;

	private IXListViewListener mListener;
	/**
	 * Last raw y of the pointer; -1 means no gesture is being tracked, so the first event seen
	 * sets it.
	 */
	private float mLastY = -1;

	private View mHeaderView, mHeaderContainer, mHeaderContent;
	private ImageView mHeaderArrow;
	private ProgressBar mHeaderProgress;
	private TextView mHeaderHint, mHeaderTime;
	/**
	 * Full height of the header content from its layout; dragging beyond it arms a refresh.
	 */
	private int mHeaderHeight;
	private ValueAnimator mHeaderAnimator;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;

	private View mFooterView, mFooterContent;
	private ProgressBar mFooterProgress;
	private TextView mFooterHint;
	private boolean mFooterReady = false;
	private boolean mEnablePullLoad = false;
	private boolean mPullLoading = false;
	/**
	 * Pixels pulled upward at the last row during this gesture, compared with mLoadMoreDelta.
	 */
	private float mPullUpDistance;
	private int mLoadMoreDelta;

	private final Runnable mHideHeader = new Runnable() {
		@Override
		public void run() {
			animateHeaderTo(0);
		}
	};

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		mHeaderView = inflater.inflate(R.layout.xlistview_header, this, false);
		mHeaderContainer = mHeaderView.findViewById(R.id.xlistview_header_container);
		mHeaderContent = mHeaderView.findViewById(R.id.xlistview_header_content);
		// Read from the layout params, so the layout must give the content a fixed height; a
		// match_parent or wrap_content value would be negative here.
		mHeaderHeight = mHeaderContent.getLayoutParams().height;
		mHeaderArrow = (ImageView) mHeaderView.findViewById(R.id.xlistview_header_arrow);
		mHeaderProgress = (ProgressBar) mHeaderView.findViewById(R.id.xlistview_header_progressbar);
		mHeaderHint = (TextView) mHeaderView.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTime = (TextView) mHeaderView.findViewById(R.id.xlistview_header_time);
		addHeaderView(mHeaderView, null, false);

		mFooterView = inflater.inflate(R.layout.xlistview_footer, this, false);
		mFooterContent = mFooterView.findViewById(R.id.xlistview_footer_content);
		mFooterProgress = (ProgressBar) mFooterView.findViewById(R.id.xlistview_footer_progressbar);
		mFooterHint = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
		// Hidden until setPullLoadEnable(true) is called.
		mFooterContent.setVisibility(View.GONE);
		// 点击底部加载更多
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		mLoadMoreDelta = (int) (50 * context.getResources().getDisplayMetrics().density);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// 底部只添加一次（setAdapter 可能被多次调用）
		if (!mFooterReady) {
			mFooterReady = true;
			addFooterView(mFooterView, null, false);
		}
		super.setAdapter(adapter);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListener = l;
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		mHeaderContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (enable) {
			// Clears any load left running, so a later stopLoadMore for it does nothing.
			mPullLoading = false;
			setFooterState(FOOTER_NORMAL);
			mFooterContent.setVisibility(View.VISIBLE);
		} else {
			mFooterContent.setVisibility(View.GONE);
		}
	}

	/**
	 * 结束下拉刷新，显示成功/失败后收起下拉头
	 */
	public void stopRefresh(boolean success) {
		if (!mPullRefreshing) {
			return;
		}
		mPullRefreshing = false;
		setHeaderState(HEADER_DONE);
		mHeaderHint.setText(success ? R.string.xlistview_header_hint_loading_success
				: R.string.xlistview_header_hint_loading_failed);
		mHeaderArrow.setImageResource(success ? R.drawable.xlistview_loading_success
				: R.drawable.xlistview_loading_failed);
		if (success) {
			mHeaderTime.setText(getContext().getString(R.string.xlistview_header_last_time)
					+ new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(new Date()));
			mHeaderTime.setVisibility(View.VISIBLE);
		}
		// The result stays on screen for 500 ms before the header closes; a new touch down cancels
		// this.
		postDelayed(mHideHeader, 500);
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			setFooterState(FOOTER_NORMAL);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// If no down was seen, the first event sets the reference point.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			mPullUpDistance = 0;
			removeCallbacks(mHideHeader);
			if (mHeaderAnimator != null) {
				mHeaderAnimator.cancel();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// Moving up also shrinks a header that is open, since its visible height is positive.
			if (mEnablePullRefresh && getFirstVisiblePosition() == 0
					&& (getHeaderVisibleHeight() > 0 || deltaY > 0)) {
				// Example: a 90 px finger move adds 90 / 1.8 = 50 px of header height.
				setHeaderVisibleHeight(getHeaderVisibleHeight() + (int) (deltaY / OFFSET_RATIO));
				if (!mPullRefreshing) {
					setHeaderState(getHeaderVisibleHeight() > mHeaderHeight ? HEADER_READY : HEADER_NORMAL);
				}
				// Keeps the list pinned at its first row while the header height changes.
				setSelection(0);
			} else if (mEnablePullLoad && !mPullLoading && deltaY < 0
					&& getLastVisiblePosition() == getCount() - 1) {
				mPullUpDistance -= deltaY;
				// Example: at density 2 the threshold is 100 px, so the footer shows ready once
				// the finger has moved up more than 100 px in total.
				setFooterState(mPullUpDistance > mLoadMoreDelta ? FOOTER_READY : FOOTER_NORMAL);
			}
			break;
		// Up, cancel and any other action end the gesture.
		default:
			mLastY = -1;
			if (getHeaderVisibleHeight() > 0) {
				if (mEnablePullRefresh && !mPullRefreshing && getHeaderVisibleHeight() > mHeaderHeight) {
					startRefresh();
				}
				// While refreshing, the header settles at its full height, or stays lower if it
				// was pushed up below that; otherwise it closes.
				animateHeaderTo(mPullRefreshing ? Math.min(mHeaderHeight, getHeaderVisibleHeight()) : 0);
			}
			if (mPullUpDistance > mLoadMoreDelta) {
				startLoadMore();
			}
			mPullUpDistance = 0;
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void startRefresh() {
		mPullRefreshing = true;
		setHeaderState(HEADER_REFRESHING);
		if (mListener != null) {
			mListener.onRefresh();
		}
	}

	private void startLoadMore() {
		// Also guards the footer click, which still fires while load more is disabled because the
		// footer row stays in the list.
		if (!mEnablePullLoad || mPullLoading) {
			return;
		}
		mPullLoading = true;
		setFooterState(FOOTER_LOADING);
		if (mListener != null) {
			mListener.onLoadMore();
		}
	}

	private int getHeaderVisibleHeight() {
		return mHeaderContainer.getLayoutParams().height;
	}

	private void setHeaderVisibleHeight(int height) {
		if (height < 0) {
			height = 0;
		}
		mHeaderContainer.getLayoutParams().height = height;
		// GONE at zero height so the header row takes no space.
		mHeaderContainer.setVisibility(height > 0 ? View.VISIBLE : View.GONE);
		mHeaderContainer.requestLayout();
		// The state is reset only when no refresh is running, so the spinner stays while a
		// refreshing header is pushed shut.
		if (height == 0 && !mPullRefreshing) {
			setHeaderState(HEADER_NORMAL);
		}
	}

	private void animateHeaderTo(int target) {
		if (mHeaderAnimator != null) {
			mHeaderAnimator.cancel();
		}
		// Starts from the current height, so a cancelled animation or a drag carries on smoothly
		// from where it stopped.
		mHeaderAnimator = ValueAnimator.ofInt(getHeaderVisibleHeight(), target).setDuration(250);
		mHeaderAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setHeaderVisibleHeight((Integer) animation.getAnimatedValue());
			}
		});
		mHeaderAnimator.start();
	}

	private void setHeaderState(int state) {
		mHeaderArrow.setVisibility(state == HEADER_REFRESHING ? View.INVISIBLE : View.VISIBLE);
		mHeaderProgress.setVisibility(state == HEADER_REFRESHING ? View.VISIBLE : View.INVISIBLE);
		// DONE sets only the arrow and spinner visibility; stopRefresh sets the icon and text
		// itself.
		if (state == HEADER_DONE) {
			return;
		}
		mHeaderArrow.setImageResource(R.drawable.xlistview_arrow);
		// Turned 180 degrees when releasing would start a refresh.
		mHeaderArrow.setRotation(state == HEADER_READY ? 180 : 0);
		if (state == HEADER_NORMAL) {
			mHeaderHint.setText(R.string.xlistview_header_hint_normal);
		} else if (state == HEADER_READY) {
			mHeaderHint.setText(R.string.xlistview_header_hint_ready);
		} else {
			mHeaderHint.setText(R.string.xlistview_header_hint_loading);
		}
	}

	private void setFooterState(int state) {
		mFooterProgress.setVisibility(state == FOOTER_LOADING ? View.VISIBLE : View.INVISIBLE);
		mFooterHint.setVisibility(state == FOOTER_LOADING ? View.INVISIBLE : View.VISIBLE);
		mFooterHint.setText(state == FOOTER_READY ? R.string.xlistview_footer_hint_ready
				: R.string.xlistview_footer_hint_normal);
	}

	/**
	 * 下拉刷新 / 加载更多回调
	 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}

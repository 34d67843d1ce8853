package com.drarivan.mili.ui.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * 向右滑动超过一半宽度时，内容滑出并向 handler 发送 MSG_SLIDE_FINISH 关闭界面。
 */
public class HorizontalScrollFrameLayout extends FrameLayout {
	public static final int MSG_SLIDE_FINISH = 19238902;
	private Handler mHandler;
	private boolean isGestureSlid = true;
	private boolean isDragging = false;
	private float mDownX;
	private float mDownY;
	private final int mTouchSlop;

	public HorizontalScrollFrameLayout(Context context) {
		this(context, null);
	}

	public HorizontalScrollFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setHandler(Handler handler) {
		mHandler = handler;
	}

	public void setGestureSlid(boolean enabled) {
		isGestureSlid = enabled;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!isGestureSlid) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			isDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - mDownX;
			isDragging = dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY) * 2;
			break;
		}
		return isDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		float dx = Math.max(0, ev.getX() - mDownX);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			scrollTo((int) -dx, 0);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (isDragging && dx > getWidth() / 2 && mHandler != null) {
				scrollTo(-getWidth(), 0);
				mHandler.sendEmptyMessage(MSG_SLIDE_FINISH);
			} else {
				scrollTo(0, 0);
			}
			isDragging = false;
			break;
		}
		return true;
	}
}

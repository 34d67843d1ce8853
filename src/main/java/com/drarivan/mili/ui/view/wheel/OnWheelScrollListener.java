/*
 * Callbacks around one drag or fling, ending once the wheel settles.
 */
package com.drarivan.mili.ui.view.wheel;

/**
 * 滚轮拖动/惯性滚动开始与结束（对齐完成后）监听
 */
public interface OnWheelScrollListener {
	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}

package com.drarivan.mili.ui.view.wheel;

/**
 * 滚轮当前项变化监听
 */
public interface OnWheelChangedListener {
	/**
	 * @param wheel 滚轮
	 * @param oldValue 原来的当前项
	 * @param newValue 新的当前项（适配器中的下标）
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}

/*
 * Supplies a wheel's item count and fills one item view per index, reusing convertView when one is
 * given.
 */
package com.drarivan.mili.ui.view.wheel.adapters;

import android.view.View;
import android.view.ViewGroup;

/**
 * 滚轮适配器
 */
public interface WheelViewAdapter {
	int getItemsCount();

	/**
	 * @param convertView 可复用的旧项，可能为 null
	 */
	View getItem(int index, View convertView, ViewGroup parent);
}

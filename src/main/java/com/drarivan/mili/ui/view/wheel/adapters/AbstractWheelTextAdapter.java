/*
 * Inflates the item layout only when no view is given to reuse, then writes getItemText into the
 * TextView with the given id; subclasses supply the count and the text.
 */
package com.drarivan.mili.ui.view.wheel.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 以布局中的一个 TextView 显示文字的滚轮适配器
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

	protected Context context;
	private int itemResourceId;
	private int itemTextResourceId;

	/**
	 * @param itemResource 每一项的布局
	 * @param itemTextResource 布局中显示文字的 TextView id
	 */
	protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
		this.context = context;
		this.itemResourceId = itemResource;
		this.itemTextResourceId = itemTextResource;
	}

	protected abstract CharSequence getItemText(int index);

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// attachToRoot is false because the parent only supplies layout params, so the
			// layout's height applies without the view being added to it.
			convertView = LayoutInflater.from(context).inflate(itemResourceId, parent, false);
		}
		TextView text = (TextView) convertView.findViewById(itemTextResourceId);
		text.setText(getItemText(index));
		return convertView;
	}
}

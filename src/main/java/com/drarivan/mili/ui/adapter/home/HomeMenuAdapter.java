/*
 * Lists a fixed menu of seven entries, each an icon and a title, with getCount taken from the
 * title array. setVip switches which icon array is read and turns the title text white instead of
 * grey_dark.
 */
package com.drarivan.mili.ui.adapter.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarivan.mili.R;

public class HomeMenuAdapter extends BaseAdapter {
	private Context mContext;
	private boolean isVip = false;

	/**
	 * Both icon arrays are indexed by the same position as mTitles, so each needs at least as many
	 * entries as there are titles; each holds seven here.
	 */
	private int[] mOrdinaryIcons = new int[] { 
			R.drawable.icon_home_vvip, 
			R.drawable.icon_kitchen_vvip, 
			R.drawable.icon_farm_vvip, 
			R.drawable.icon_breakfast_vvip, 
			R.drawable.icon_afternoon_tea_vvip,
			R.drawable.icon_usercenter_vvip, 
			R.drawable.icon_mylike_vvip 
	};

	private int[] mVipIcons = new int[] { 
			R.drawable.icon_home_vvip, 
			R.drawable.icon_kitchen_vvip,
			R.drawable.icon_farm_vvip, 
			R.drawable.icon_breakfast_vvip, 
			R.drawable.icon_afternoon_tea_vvip, 
			R.drawable.icon_usercenter_vvip,
			R.drawable.icon_mylike_vvip 
	};

	private String[] mTitles = new String[] { "首    页", "御 膳 房", "新鲜农场", "营养早餐", "健康食疗", "我的禾云", "我的收藏" };

	public HomeMenuAdapter(Context c) {
		mContext = c;
	}

	/**
	 * Only stores the flag. Rows already on screen change once the list rebinds them, since
	 * getView reads the flag on each call.
	 */
	public void setVip(boolean isVip) {
		this.isVip = isVip;
	}

	@Override
	public int getCount() {
		return mTitles.length;
	}

	@Override
	public Object getItem(int position) {
		return mTitles[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		if (convertView == null) {
			holder = new ViewHolder();

			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_home_menu, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.item_home_menu_iv);
			holder.title = (TextView) convertView.findViewById(R.id.item_home_menu_tv);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		int icon_res;
		if (isVip) {
			icon_res = mVipIcons[position];
		} else {
			icon_res = mOrdinaryIcons[position];
		}

		holder.icon.setBackgroundResource(icon_res);
		holder.title.setText(mTitles[position]);

		// Colour is set on every bind in both branches, so a recycled view never keeps the colour
		// it had before a setVip change.
		if (isVip) {
			holder.title.setTextColor(mContext.getResources().getColor(R.color.white));
		} else {
			holder.title.setTextColor(mContext.getResources().getColor(R.color.grey_dark));
		}

		return convertView;
	}

	private class ViewHolder {
		ImageView icon;
		TextView title;
	}

}

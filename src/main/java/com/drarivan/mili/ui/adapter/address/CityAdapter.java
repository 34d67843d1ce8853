/*
 * Binds a list of RegionVo entries to city rows. Each row shows the region name, with a letter
 * header above it. The header appears only where the row's first letter from
 * PinYinUtils.getFirstAlphaChar differs from the previous row's. Views are recycled through a
 * ViewHolder stored in each row's tag.
 */
package com.drarivan.mili.ui.adapter.address;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarivan.mili.R;
import com.drarivan.mili.model.vo.RegionVo;
import com.drarivan.mili.util.PinYinUtils;

import java.util.List;

public class CityAdapter extends BaseAdapter {
	private Context mContext;
	private List<RegionVo> mList;

	private LayoutInflater mInflater;

	public CityAdapter(Context context, List<RegionVo> list) {
		mContext = context;
		mList = list;
		mInflater = LayoutInflater.from(context);
	}

	public List<RegionVo> getList() {
		return mList;
	}

	/**
	 * Replaces the backing list without calling notifyDataSetChanged, so rows change only after
	 * the caller refreshes the view.
	 */
	public void setList(List<RegionVo> mList) {
		this.mList = mList;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_item_city, null);
			holder = new ViewHolder();

			holder.name = (TextView) convertView.findViewById(R.id.item_city_name);
			holder.sort = (TextView) convertView.findViewById(R.id.item_city_sort_tv);
			holder.sort_layout = (LinearLayout) convertView.findViewById(R.id.item_city_sort_layout);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 当前首字符
		String sort = PinYinUtils.getFirstAlphaChar(mList.get(position).getRegion_name());

		// Row 0 always gets a header, and later rows compare letters with the row above. For
		// example, names starting A, A, B show headers on rows 0 and 2 only. Both branches set
		// visibility because a recycled row keeps the state of the row it last showed.
		if (position == 0) {
			holder.sort_layout.setVisibility(View.VISIBLE);
			holder.sort.setText(sort);
		} else {
			// 之前首字符
			String lastCatalog = PinYinUtils.getFirstAlphaChar(mList.get(position - 1).getRegion_name());
			if (sort.equals(lastCatalog)) {
				holder.sort_layout.setVisibility(View.GONE);
			} else {
				holder.sort_layout.setVisibility(View.VISIBLE);
				holder.sort.setText(sort);
			}
		}

		RegionVo city = mList.get(position);
		holder.name.setText(city.getRegion_name());

		return convertView;
	}

	static class ViewHolder {
		TextView name;
		TextView sort;
		LinearLayout sort_layout;
	}

}

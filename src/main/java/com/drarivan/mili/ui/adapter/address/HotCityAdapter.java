package com.drarivan.mili.ui.adapter.address;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarivan.mili.R;
import com.drarivan.mili.model.vo.RegionVo;

import java.util.List;

/**
 * 热门城市适配器
 */
public class HotCityAdapter extends BaseAdapter {

	private Context mContext;
	private List<RegionVo> mList;

	public HotCityAdapter(Context context, List<RegionVo> list) {
		mContext = context;
		mList = list;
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
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_hot_city, null);
			holder.name = (TextView) convertView.findViewById(R.id.item_city_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.name.setText(mList.get(position).getRegion_name());
		return convertView;
	}

	private class ViewHolder {
		TextView name;
	}
}

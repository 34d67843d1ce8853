package com.drarivan.mili.ui.adapter.usercenter;

import android.content.Context;

import com.drarivan.mili.R;
import com.drarivan.mili.model.vo.RegionVo;
import com.drarivan.mili.ui.view.wheel.adapters.AbstractWheelTextAdapter;

import java.util.List;

/**
 * 省市区滚轮适配器
 */
public class RegionAdapter extends AbstractWheelTextAdapter {

	private List<RegionVo> mList;

	public RegionAdapter(Context context, List<RegionVo> list) {
		super(context, R.layout.item_region, R.id.item_region_name);
		mList = list;
	}

	@Override
	public int getItemsCount() {
		return mList.size();
	}

	@Override
	protected CharSequence getItemText(int index) {
		return mList.get(index).getRegion_name();
	}
}

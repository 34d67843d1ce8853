package com.drarivan.mili.ui.adapter.order;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.drarivan.mili.R;

import java.util.ArrayList;

/**
 * 我的订单分页适配器：未完成、已完成、已取消
 */
public class OrderListPagerAdapter extends FragmentPagerAdapter {

	/** 标签标题，顺序与页面一致 */
	private static final int[] TITLES = { R.string.order_status_uncompleted,
			R.string.order_status_completed, R.string.order_status_cancel };

	private Context mContext;
	private ArrayList<Fragment> mList;

	public OrderListPagerAdapter(Context context, FragmentManager fm, ArrayList<Fragment> list) {
		super(fm);
		mContext = context;
		mList = list;
	}

	@Override
	public Fragment getItem(int position) {
		return mList.get(position);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return mContext.getString(TITLES[position]);
	}
}

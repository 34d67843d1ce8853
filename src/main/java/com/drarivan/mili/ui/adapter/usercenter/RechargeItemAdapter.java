package com.drarivan.mili.ui.adapter.usercenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarivan.mili.R;
import com.drarivan.mili.model.vo.RechargeItemVo;

import java.util.List;

/**
 * 充值金额列表适配器
 */
public class RechargeItemAdapter extends BaseAdapter {

	private Context mContext;
	private List<RechargeItemVo> mList;
	private final int mLayoutId;
	private final int mTitleId;

	public RechargeItemAdapter(Context context, List<RechargeItemVo> list) {
		this(context, list, R.layout.item_recharge_balance, R.id.item_recharge_title);
	}

	/** 同样显示描述、只是行布局不同的列表（如优惠券） */
	protected RechargeItemAdapter(Context context, List<RechargeItemVo> list, int layoutId, int titleId) {
		mContext = context;
		mList = list;
		mLayoutId = layoutId;
		mTitleId = titleId;
	}

	public void setList(List<RechargeItemVo> list) {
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
			convertView = LayoutInflater.from(mContext).inflate(mLayoutId, null);
			holder.title = (TextView) convertView.findViewById(mTitleId);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.title.setText(mList.get(position).getDescription());
		return convertView;
	}

	private class ViewHolder {
		/** 描述 */
		TextView title;
	}
}

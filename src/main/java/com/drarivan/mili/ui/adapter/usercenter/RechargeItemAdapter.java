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

	public RechargeItemAdapter(Context context, List<RechargeItemVo> list) {
		mContext = context;
		mList = list;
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_recharge_balance, null);
			holder.title = (TextView) convertView.findViewById(R.id.item_recharge_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.title.setText(mList.get(position).getDescription());
		return convertView;
	}

	private class ViewHolder {
		/** 充值项描述 */
		TextView title;
	}
}

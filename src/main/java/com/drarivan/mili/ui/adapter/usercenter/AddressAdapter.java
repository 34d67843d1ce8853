package com.drarivan.mili.ui.adapter.usercenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarivan.mili.R;
import com.drarivan.mili.model.vo.AddressVo;

import java.util.List;

/**
 * 收货地址列表适配器
 */
public class AddressAdapter extends BaseAdapter {

	private Context mContext;
	private List<AddressVo> mList;

	public AddressAdapter(Context context, List<AddressVo> list) {
		mContext = context;
		mList = list;
	}

	public void setList(List<AddressVo> list) {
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_address_list, null);
			holder.name = (TextView) convertView.findViewById(R.id.item_address_name);
			holder.mobile = (TextView) convertView.findViewById(R.id.item_address_mobile);
			holder.detail = (TextView) convertView.findViewById(R.id.item_address_detail);
			holder.isDefault = (TextView) convertView.findViewById(R.id.item_address_default);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		AddressVo vo = mList.get(position);
		holder.name.setText(vo.getConsignee());
		holder.mobile.setText(vo.getMobile());
		holder.detail.setText(vo.getAddress());
		// 默认地址才显示标签
		holder.isDefault.setVisibility(vo.getIs_default() == 1 ? View.VISIBLE : View.GONE);
		return convertView;
	}

	private class ViewHolder {
		/** 收货人 */
		TextView name;
		/** 手机 */
		TextView mobile;
		/** 详细地址 */
		TextView detail;
		/** 默认标签 */
		TextView isDefault;
	}
}

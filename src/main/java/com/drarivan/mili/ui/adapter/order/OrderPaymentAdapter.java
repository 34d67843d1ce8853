/*
 * Lists available payment methods from ResponsePayment entries, filling each row's text views from
 * the entry's pay name through a recycled ViewHolder.
 */
package com.drarivan.mili.ui.adapter.order;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarivan.mili.R;
import com.drarivan.mili.model.net.response.ResponsePayment;

import java.util.List;

/**
 * 支付方式列表适配器
 * 
 */
public class OrderPaymentAdapter extends BaseAdapter {

	private Context mContext;
	private List<ResponsePayment> mList;

	public OrderPaymentAdapter(Context context, List<ResponsePayment> list) {
		mContext = context;
		mList = list;
	}
	
	/**
	 * getCount and getView read the new field at once, but the list redraws only after
	 * notifyDataSetChanged.
	 */
	public void setList(List<ResponsePayment> list){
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
		ViewHolder holder = null;
		// A row's first use inflates the layout and caches both text views in a holder on the
		// row's tag; later calls reuse them.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate( R.layout.item_order_payment, null);
			holder.payment_title = (TextView) convertView.findViewById(R.id.item_order_payment_tv);
			holder.payment_type = (TextView) convertView.findViewById(R.id.item_order_payment_type);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// Text is set on every bind because a recycled row still shows the previous entry.
		holder.payment_title.setText(mList.get(position).getPay_name());
		holder.payment_type.setText(mList.get(position).getPay_name());
		return convertView;
	}

	private class ViewHolder{
		TextView payment_title;
		TextView payment_type;
	}
	
}

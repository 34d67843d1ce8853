/*
 * Lists orders, each row showing a square image, the order number after a string-resource prefix,
 * the total amount, the added time formatted by TimeUtil and a status label. The label comes from
 * the status passed to the constructor, not from each order, so every row in one adapter shows the
 * same text: 3 gives cancelled, 2 completed, any other value uncompleted.
 */
package com.drarivan.mili.ui.adapter.order;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarivan.mili.R;
import com.drarivan.mili.config.XApplication;
import com.drarivan.mili.model.vo.OrderVo;
import com.drarivan.mili.model.vo.ShoppingCartVo;
import com.drarivan.mili.util.TimeUtil;
import com.drarivan.mili.util.image.ImageLoader;

import java.text.NumberFormat;
import java.util.List;

/**
 * 订单列表适配器
 * 
 */
public class OrderListAdapter extends BaseAdapter {

	private Context mContext;
	private List<OrderVo> mList;
	private ImageLoader mImageLoader;
	/**
	 * Fixed for the adapter's lifetime; setList does not change it, so a list with a different
	 * status needs a new adapter.
	 */
	private int mStatus;

	public OrderListAdapter(Context context, List<OrderVo> list,int status) {
		mContext = context;
		mImageLoader = new ImageLoader(context);
		mList = list;
		mStatus = status;
	}

	public void setList(List<OrderVo> list) {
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
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate( R.layout.item_order_list, null);
			holder.iv = (ImageView) convertView.findViewById(R.id.item_order_list_img);
			// The side is 7/16 of the window width in integer math, 472 for a 1080-pixel window.
			int width = XApplication.getApp().getmWindowWidth() * 7 / 16;
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, width);
			holder.iv.setLayoutParams(lp);
			holder.price = (TextView) convertView.findViewById(R.id.item_order_list_price);
			holder.no = (TextView) convertView.findViewById(R.id.item_order_list_no);
			holder.time = (TextView) convertView.findViewById(R.id.item_order_list_time);
			holder.status = (TextView) convertView.findViewById(R.id.item_order_list_status);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		mImageLoader.loadImage(mList.get(position).getGoods_img().trim(), holder.iv, R.drawable.bg_img_goods_list);
		holder.no.setText(mContext.getString(R.string.order_no)+ mList.get(position).getOrder_sn());
		// Grouping is off so amounts print without thousands separators, for example 1234.5 as
		// ￥1234.5 rather than ￥1,234.5; the default instance also rounds to at most three fraction
		// digits.
		NumberFormat nf = NumberFormat.getInstance();
		nf.setGroupingUsed(false);
		holder.price.setText("￥"+nf.format(mList.get(position).getOrder_amount()));
		holder.time.setText(TimeUtil.longDate2String(mList.get(position).getAdd_time()));
		if(mStatus == 3){
			holder.status.setText(R.string.order_status_cancel);
		}else if(mStatus == 2){
			holder.status.setText(R.string.order_status_completed);
		}else{
			holder.status.setText(R.string.order_status_uncompleted);
		}
		return convertView;
	}

	private class ViewHolder {
		ImageView iv;
		TextView no;
		TextView price;
		TextView time;
		TextView status;
	}

	public interface OnShoppingCartListClickListener {
		public void onMoreClick(ShoppingCartVo vo);

		public void onLessClick(ShoppingCartVo vo);
	}

}

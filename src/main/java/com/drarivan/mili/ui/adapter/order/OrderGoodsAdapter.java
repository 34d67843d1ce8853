/*
 * Lists the cart entries being ordered, each row showing a square image, the name, a
 * currency-prefixed price string and the quantity with a count suffix, all read from
 * ShoppingCartVo. It inflates the same row layout as the order detail list but sizes the image at
 * 7/16 of the window width and attaches no click handling.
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
import com.drarivan.mili.model.vo.ShoppingCartVo;
import com.drarivan.mili.util.image.ImageLoader;

import java.util.List;

/**
 * 订单商品列表适配器
 * 
 */
public class OrderGoodsAdapter extends BaseAdapter {

	private Context mContext;
	private List<ShoppingCartVo> mList;
	private ImageLoader mImageLoader;

	public OrderGoodsAdapter(Context context, List<ShoppingCartVo> list) {
		mContext = context;
		mImageLoader = new ImageLoader(context);
		mList = list;
	}

	/**
	 * The new list is shown only after notifyDataSetChanged is called on this adapter.
	 */
	public void setList(List<ShoppingCartVo> list) {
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
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_order_goods_list, null);
			holder.iv = (ImageView) convertView
					.findViewById(R.id.item_order_goods_list_img);
			// Integer arithmetic with the multiply first: a 720-pixel window gives 5040/16 = 315.
			int width = XApplication.getApp().getmWindowWidth() * 7 / 16;
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, width);
			holder.iv.setLayoutParams(lp);
			holder.title = (TextView) convertView
					.findViewById(R.id.item_order_goods_list_title);
			holder.price = (TextView) convertView
					.findViewById(R.id.item_order_goods_list_price);
			holder.buy_num = (TextView) convertView
					.findViewById(R.id.item_order_goods_list_num);
			// The holder rides on the row's tag so recycled calls skip the findViewById lookups.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Every field is rewritten on each bind since convertView may still show another entry's
		// data.
		mImageLoader.loadImage(mList.get(position).getGoods_img().trim(),
				holder.iv, R.drawable.bg_img_goods_list);
		holder.title.setText(mList.get(position).getGoods_name());
		holder.price.setText("￥"
				+ mList.get(position).getGoods_price_str());
		holder.buy_num.setText(mList.get(position).getGoods_number()
				+ "个");
		return convertView;
	}

	private class ViewHolder {
		ImageView iv;
		TextView title;
		TextView price;
		TextView buy_num;
	}

	public interface OnShoppingCartListClickListener {
		public void onMoreClick(ShoppingCartVo vo);

		public void onLessClick(ShoppingCartVo vo);
	}

}

/*
 * Feeds a grid of goods cells, each showing an image, a name, a price prefixed with the yuan sign
 * and a buy button. getView inflates or reuses a cell, sizes the image once on inflation, then
 * binds the GoodsVo at that position. Tapping buy hands that GoodsVo to the listener set through
 * setOnGridGoodsBuyClickListener.
 */
package com.drarivan.mili.ui.adapter.goods;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarivan.mili.R;
import com.drarivan.mili.config.XApplication;
import com.drarivan.mili.model.vo.GoodsVo;
import com.drarivan.mili.util.image.ImageLoader;

import java.util.List;

public class GridGoodsItemAdapter extends BaseAdapter {
	private Context mContext;
	private ImageLoader mImageLoader;
	private List<GoodsVo> mList;

	private OnGridGoodsBuyClickListener mOnGridGoodsBuyClickListener;

	public GridGoodsItemAdapter(Context c, ImageLoader imageLoader, List<GoodsVo> list) {
		mContext = c;
		mImageLoader = imageLoader;
		mList = list;
	}

	/**
	 * Swaps the data without notifying the view, so the caller must refresh. The list must be
	 * non-null because getCount reads its size.
	 */
	public void setList(List<GoodsVo> list) {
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

	public void setOnGridGoodsBuyClickListener(OnGridGoodsBuyClickListener mOnGridGoodsBuyClickListener) {
		this.mOnGridGoodsBuyClickListener = mOnGridGoodsBuyClickListener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_grid_goods, null);

			holder.layout = (LinearLayout) convertView.findViewById(R.id.item_grid_goods_layout);

			holder.iv = (ImageView) convertView.findViewById(R.id.item_grid_goods_iv);
			holder.title = (TextView) convertView.findViewById(R.id.item_grid_goods_title);

			holder.price = (TextView) convertView.findViewById(R.id.item_grid_goods_price);
			holder.buy = (TextView) convertView.findViewById(R.id.item_grid_goods_buy);

			// Image size scales a 640-wide design to the window width, multiplying before dividing
			// to keep integer precision. At 1080 px wide this gives 1080*290/640 = 489 by
			// 1080*176/640 = 297. It runs only on inflation because recycled cells keep their
			// layout params.
			int width = XApplication.getApp().getmWindowWidth() * 290 / 640;
			int height = XApplication.getApp().getmWindowWidth() * 176 / 640;
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
			holder.iv.setLayoutParams(params);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The image path is trimmed before loading, so getGoods_img must not return null here.
		mImageLoader.loadImage(mList.get(position).getGoods_img().trim(), holder.iv, R.drawable.bg_img_goods_list);
		holder.title.setText(mList.get(position).getGoods_name());
		holder.price.setText("￥" + mList.get(position).getShop_price());
		
		// The cell's item travels in the buy view's tag, so a click reads the item currently bound
		// rather than the one bound when the cell was created. The listener field is read at click
		// time, so a listener set later still applies.
		holder.buy.setTag(mList.get(position));
		holder.buy.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				GoodsVo goods_vo=(GoodsVo) v.getTag();
				if(goods_vo != null && mOnGridGoodsBuyClickListener != null){
					mOnGridGoodsBuyClickListener.onGridGoodsBuy(goods_vo);
				}
			}
		});

		return convertView;
	}

	static class ViewHolder {
		LinearLayout layout;
		ImageView iv;
		TextView title;
		TextView price;
		TextView buy;
	}

	public interface OnGridGoodsBuyClickListener {
		void onGridGoodsBuy(GoodsVo vo);
	}
}

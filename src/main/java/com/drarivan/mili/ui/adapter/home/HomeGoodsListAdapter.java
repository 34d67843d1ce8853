/*
 * Supplies rows for the home goods list. Each row shows a square image, the name, sales count, app
 * and market prices, weight in KG and a like icon drawn by the collected flag. Two shared click
 * listeners are attached once per inflated row and recover the row's GoodsVo from the view tag
 * that getView refreshes on every bind. They forward it to the OnGoodsListClickListener if one is
 * set. The ImageLoader is built here from the given context rather than passed in.
 */
package com.drarivan.mili.ui.adapter.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarivan.mili.R;
import com.drarivan.mili.config.XApplication;
import com.drarivan.mili.model.vo.GoodsVo;
import com.drarivan.mili.util.image.ImageLoader;

import java.util.List;

/**
 * 首页商品列表适配器
 * 
 */
public class HomeGoodsListAdapter extends BaseAdapter {
	private Context mContext;
	private ImageLoader mImageLoader;
	private List<GoodsVo> mList;

	/**
	 * Read at click time, so it may be set or replaced after rows exist; while it is null, taps
	 * are ignored.
	 */
	private OnGoodsListClickListener mGoodsListClickListener;

	/**
	 * Does not notify the view of the change, and the list must be non-null for getCount.
	 */
	public void setList(List<GoodsVo> list) {
		mList = list;
	}

	public HomeGoodsListAdapter(Context c, List<GoodsVo> list) {
		mContext = c;
		mImageLoader = new ImageLoader(c);
		mList = list;
	}

	public OnGoodsListClickListener getGoodsListClickListener() {
		return mGoodsListClickListener;
	}

	public void setGoodsListClickListener(OnGoodsListClickListener mGoodsListClickListener) {
		this.mGoodsListClickListener = mGoodsListClickListener;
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

			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_goods_list, null);
			holder.iv = (ImageView) convertView.findViewById(R.id.item_goods_list_img);
			// The image is a square half the window width, e.g. 540 by 540 on a 1080-px window,
			// set only when the row is first inflated.
			int size = XApplication.getApp().getmWindowWidth() / 2;
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
			holder.iv.setLayoutParams(params);
			holder.title = (TextView) convertView.findViewById(R.id.item_goods_list_title);
			holder.package_num = (TextView) convertView.findViewById(R.id.item_goods_list_package_num);
			holder.sell_num = (TextView) convertView.findViewById(R.id.item_goods_list_sell_num);
			holder.app_price = (TextView) convertView.findViewById(R.id.item_goods_list_app_price);
			holder.cost_price = (TextView) convertView.findViewById(R.id.item_goods_list_cost_price);
			holder.like = (ImageView) convertView.findViewById(R.id.item_goods_list_like);
			holder.add_cart = (ImageView) convertView.findViewById(R.id.item_goods_list_add_cart);
			// These listener fields are initialized during construction, before any getView call,
			// so they are not null here. One instance of each serves every row.
			holder.like.setOnClickListener(mLikeListener);
			holder.add_cart.setOnClickListener(mAddCartListener);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		mImageLoader.loadImage(mList.get(position).getGoods_img().trim(), holder.iv, R.drawable.bg_img_goods_list);
		holder.title.setText(mList.get(position).getGoods_name());
		holder.sell_num.setText("已销售" + mList.get(position).getSales_count() + "个");
		holder.app_price.setText(mList.get(position).getShop_price() + "");
		holder.cost_price.setText(mList.get(position).getMarket_price() + "");
		holder.package_num.setText(mList.get(position).getGoods_weight() + "KG");
		// Only a value of exactly 1 selects the filled icon, and any other value shows the outline
		// one. Both branches run so a recycled row never keeps the previous item's icon.
		if (mList.get(position).getIs_collect() == 1) {
			holder.like.setBackgroundResource(R.drawable.icon_like_green_full);
		} else {
			holder.like.setBackgroundResource(R.drawable.icon_like_green);
		}

		// The like and cart views carry the row's item as a tag for the click listeners below.
		holder.like.setTag(mList.get(position));
		holder.add_cart.setTag(mList.get(position));

		return convertView;
	}

	private class ViewHolder {
		ImageView iv;
		TextView title;
		TextView package_num;
		TextView sell_num;
		TextView app_price;
		TextView cost_price;
		ImageView like;
		ImageView add_cart;
	}

	/** 点击我的收藏或者加入购物车 的点击事件 */
	private OnClickListener mLikeListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// A row recycled for a new position gets a new tag in getView, so the item read here
			// is the one currently shown in that row.
			GoodsVo vo = (GoodsVo) v.getTag();
			if (vo != null && mGoodsListClickListener != null) {
				mGoodsListClickListener.onLikeClick(vo);
			}
		}
	};

	private OnClickListener mAddCartListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			GoodsVo vo = (GoodsVo) v.getTag();
			if (vo != null && mGoodsListClickListener != null) {
				mGoodsListClickListener.onAddCartClick(vo);
			}
		}
	};

	public interface OnGoodsListClickListener {
		void onLikeClick(GoodsVo vo);

		void onAddCartClick(GoodsVo vo);
	}

}

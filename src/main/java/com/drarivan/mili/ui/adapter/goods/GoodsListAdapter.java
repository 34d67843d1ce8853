package com.drarivan.mili.ui.adapter.goods;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarivan.mili.R;
import com.drarivan.mili.model.vo.GoodsVo;
import com.drarivan.mili.util.image.ImageLoader;

import java.util.List;

/**
 * 商品列表适配器
 */
public class GoodsListAdapter extends BaseAdapter {

	private Context mContext;
	private ImageLoader mImageLoader;
	private List<GoodsVo> mList;

	/** 可为空：首页与分类商品列表不设置 */
	private OnGoodsListClickListener mGoodsListClickListener;

	public GoodsListAdapter(Context context, List<GoodsVo> list) {
		mContext = context;
		mImageLoader = new ImageLoader(context);
		mList = list;
	}

	public void setList(List<GoodsVo> list) {
		mList = list;
	}

	public void setGoodsListClickListener(OnGoodsListClickListener listener) {
		mGoodsListClickListener = listener;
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_goods_list, null);
			holder.img = (ImageView) convertView.findViewById(R.id.item_goods_list_img);
			holder.title = (TextView) convertView.findViewById(R.id.item_goods_list_title);
			holder.package_num = (TextView) convertView.findViewById(R.id.item_goods_list_package_num);
			holder.sell_num = (TextView) convertView.findViewById(R.id.item_goods_list_sell_num);
			holder.app_price = (TextView) convertView.findViewById(R.id.item_goods_list_app_price);
			holder.cost_price = (TextView) convertView.findViewById(R.id.item_goods_list_cost_price);
			holder.like = (ImageView) convertView.findViewById(R.id.item_goods_list_like);
			holder.add_cart = (ImageView) convertView.findViewById(R.id.item_goods_list_add_cart);
			holder.like.setOnClickListener(mClickListener);
			holder.add_cart.setOnClickListener(mClickListener);
			// 未设置回调的列表（首页、分类商品列表）不显示喜欢、加入购物车
			holder.like.setVisibility(mGoodsListClickListener == null ? View.GONE : View.VISIBLE);
			holder.add_cart.setVisibility(holder.like.getVisibility());
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		GoodsVo vo = mList.get(position);
		mImageLoader.loadImage(vo.getGoods_img().trim(), holder.img, R.drawable.bg_img_goods_list);
		holder.title.setText(vo.getGoods_name());
		holder.sell_num.setText("已销售" + vo.getSales_count() + "个");
		holder.app_price.setText("￥" + vo.getShop_price());
		holder.cost_price.setText("￥" + vo.getMarket_price());
		holder.package_num.setText(vo.getGoods_weight() + "KG");
		holder.like.setImageResource(vo.getIs_collect() == 1 ? R.drawable.icon_like_green_full : R.drawable.icon_like_green);
		holder.like.setTag(vo);
		holder.add_cart.setTag(vo);
		return convertView;
	}

	private class ViewHolder {
		/** 图片 */
		ImageView img;
		/** 名称 */
		TextView title;
		/** 重量 */
		TextView package_num;
		/** 销量 */
		TextView sell_num;
		/** 售价 */
		TextView app_price;
		/** 市场价 */
		TextView cost_price;
		/** 喜欢 */
		ImageView like;
		/** 加入购物车 */
		ImageView add_cart;
	}

	private View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.item_goods_list_like) {
				mGoodsListClickListener.onLikeClick((GoodsVo) v.getTag());
			} else {
				mGoodsListClickListener.onAddCartClick((GoodsVo) v.getTag());
			}
		}
	};

	/** 喜欢、加入购物车的回调 */
	public interface OnGoodsListClickListener {
		void onLikeClick(GoodsVo vo);

		void onAddCartClick(GoodsVo vo);
	}
}

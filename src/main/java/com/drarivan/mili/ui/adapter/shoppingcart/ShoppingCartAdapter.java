/*
 * Shows each ShoppingCartVo as a cart row with image, name, price, quantity and a selected mark,
 * and forwards row taps to one OnShoppingCartListClickListener. Rows are inflated only when no
 * recycled view is offered; the holder is kept under a keyed tag so later binds skip the view
 * lookups. The four click listeners are shared by every row, so each finds its item from a tag
 * that getView rewrites on every bind. The adapter never changes an item itself: the listener must
 * update the item and refresh the list, and with no listener set, taps do nothing.
 */
package com.drarivan.mili.ui.adapter.shoppingcart;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarivan.mili.R;
import com.drarivan.mili.config.XApplication;
import com.drarivan.mili.model.vo.ShoppingCartVo;
import com.drarivan.mili.util.image.ImageLoader;

import java.util.List;

/**
 * 购物车列表适配器<br />
 */
public class ShoppingCartAdapter extends BaseAdapter {

	private Context mContext;
	private List<ShoppingCartVo> mList;
	private ImageLoader mImageLoader;
	
	private OnShoppingCartListClickListener mOnShoppingCartListClickListener;
	
	public ShoppingCartAdapter(Context context, List<ShoppingCartVo> list) {
		super();
		mContext = context;
		mImageLoader = new ImageLoader(context);
		mList = list;
	}
	
	/**
	 * Only swaps the reference; rows are not redrawn until notifyDataSetChanged is called.
	 */
	public void setList(List<ShoppingCartVo> list) {
		mList = list;
	}

	@Override
	public int getCount() {
		// The list must be non-null; an empty list gives no rows.
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they shift when items are added or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder viewHolder;
		
		if (convertView == null) {
			viewHolder = new ViewHolder ();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_shoppingcart_list, null);
			viewHolder.iv = ((ImageView) convertView.findViewById(R.id.item_shoppingcart_img));
			// The image is a square two fifths of the window width, e.g. 1080 * 2 / 5 = 432 px,
			// and is set once per inflated row.
			int width = XApplication.getApp().getmWindowWidth()*2/5;
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, width);
			viewHolder.iv.setLayoutParams(params);
			viewHolder.title = (TextView) convertView.findViewById(R.id.item_shoppingcart_title);
			viewHolder.price = (TextView) convertView.findViewById(R.id.item_shoppingcart_app_price);
			viewHolder.amount = (EditText) convertView.findViewById(R.id.item_shoppingcart_amount);
			viewHolder.more = (ImageView) convertView.findViewById(R.id.item_shoppingcart_more);
			viewHolder.less = (ImageView) convertView.findViewById(R.id.item_shoppingcart_less);
			// Listeners are attached only here, once per inflated row, and reused as the row is
			// recycled for other items.
			viewHolder.more.setOnClickListener(mMoreListener);
			viewHolder.less.setOnClickListener(mLessListener);
			viewHolder.choose = (ImageView) convertView.findViewById(R.id.item_shoppingcart_choose);
			viewHolder.choose.setOnClickListener(mChooseListener);
			convertView.setOnClickListener(mContentListener);
			// Keyed tags let the row view hold both this holder and its current item.
			convertView.setTag(R.id.tag_cart_item_view_holder, viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag(R.id.tag_cart_item_view_holder);
		}
		
		// 开始为控件赋值
		
		// 图片
		mImageLoader.loadImage(mList.get(position).getGoods_img().trim(), viewHolder.iv, R.drawable.bg_img_goods_list);
		
		// 标题
		viewHolder.title.setText(mList.get(position).getGoods_name());
		
		// 价格
		viewHolder.price.setText("￥"+mList.get(position).getGoods_price_str());
		
		// choose
		viewHolder.choose.setSelected(mList.get(position).isChoose());
		
		// 数量
		viewHolder.amount.setText(mList.get(position).getGoods_number() + "");
		
		// Tags are rewritten on every bind because a recycled row may have shown another item, and
		// without this a tap would report that old item.
		viewHolder.more.setTag(mList.get(position));
		viewHolder.less.setTag(mList.get(position));
		viewHolder.choose.setTag(mList.get(position));
		convertView.setTag(R.id.tag_cart_item_vo, mList.get(position));
		return convertView;
	}
	
	/** 点击“+” */
	private View.OnClickListener mMoreListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Reads the item that getView last put in this button's plain tag.
			ShoppingCartVo vo = (ShoppingCartVo)v.getTag();
			if (vo != null && mOnShoppingCartListClickListener != null) {
				mOnShoppingCartListClickListener.onMoreClick(vo);
			}
		}
	};
	
	/** 点击“—” */
	private View.OnClickListener mLessListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			ShoppingCartVo vo = (ShoppingCartVo)v.getTag();
			if (vo != null && mOnShoppingCartListClickListener != null) {
				mOnShoppingCartListClickListener.onLessClick(vo);
			}
		}
	};
	
	/** 点击“行” */
	private View.OnClickListener mContentListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The row keeps its item under a keyed tag, since its plain tag is not used.
			ShoppingCartVo vo = (ShoppingCartVo)v.getTag(R.id.tag_cart_item_vo);
			if (vo != null && mOnShoppingCartListClickListener != null) {
				mOnShoppingCartListClickListener.onContentClick(vo);
			}
		}
	};
	
	/** 点击“选择” */
	private View.OnClickListener mChooseListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			ShoppingCartVo vo = (ShoppingCartVo)v.getTag();
			if (vo != null && mOnShoppingCartListClickListener != null) {
				// Sends the opposite of the current state as the wanted state, e.g. a chosen item
				// gives false; the mark only changes once the listener updates the item and the
				// list is redrawn.
				mOnShoppingCartListClickListener.onChoose(vo, !vo.isChoose());
			}
		}
	};

	/**
	 * 缓存对象<br />
	 */
	private class ViewHolder {

		/** 图片 */
		ImageView iv;
		
		/** 标题 */
		TextView title;
		
		/** 价格（app价） */
		TextView price;
		
		/** 数量 */
		EditText amount;
		
		/** 增加按钮 */
		ImageView more;
		
		/** 减少按钮 */
		ImageView less;
		
		/** 选择按钮 */
		ImageView choose;
		
	}

	/** 购物车列表点击事件监听者 */
	public interface OnShoppingCartListClickListener {
		/** 增加商品数量 */
		public void onMoreClick(ShoppingCartVo vo);
		/** 减少商品数量 */
		public void onLessClick(ShoppingCartVo vo);
		/** 点击行 */
		public void onContentClick(ShoppingCartVo vo);
		/** 是否选择 */
		public void onChoose(ShoppingCartVo vo, boolean isChoose);
	}

	public OnShoppingCartListClickListener getmOnShoppingCartListClickListener() {
		return mOnShoppingCartListClickListener;
	}

	/**
	 * Until this is called, all row and button taps are ignored.
	 */
	public void setmOnShoppingCartListClickListener(OnShoppingCartListClickListener mOnShoppingCartListClickListener) {
		this.mOnShoppingCartListClickListener = mOnShoppingCartListClickListener;
	}

}

/*
 * Lists the goods of one order, each row with a square image, name, price, quantity and a comment
 * button. The button's click listener is attached once per inflated row and reads the OrderGoodsVo
 * from the button's tag, which getView overwrites on every bind, so a recycled row reports the
 * item it currently shows. A caller receives those clicks by registering
 * OnOrderDetailGoodsListClickListener; until one is set, clicks are ignored.
 */
package com.drarivan.mili.ui.adapter.order;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarivan.mili.R;
import com.drarivan.mili.config.XApplication;
import com.drarivan.mili.model.vo.OrderGoodsVo;
import com.drarivan.mili.util.image.ImageLoader;

import java.util.List;

/**
 * 订单商品列表适配器
 * 
 */
public class OrderDetailGoodsAdapter extends BaseAdapter {

	private Context mContext;
	private List<OrderGoodsVo> mList;
	private ImageLoader mImageLoader;
	private OnOrderDetailGoodsListClickListener mOnOrderDetailGoodsListClickListener;
	private int mStatus;
	
	public OrderDetailGoodsAdapter(Context context, List<OrderGoodsVo> list,int status) {
		mContext = context;
		mImageLoader = new ImageLoader(context);
		mList = list;
		mStatus = status;
	}
	
	public void setList(List<OrderGoodsVo> list){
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_order_goods_list, null);
			holder.iv = (ImageView) convertView.findViewById(R.id.item_order_goods_list_img);
			// The image side is a third of the window width, for example 360 for a 1080-pixel
			// window.
			int width = XApplication.getApp().getmWindowWidth()/3;
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, width);
			holder.iv.setLayoutParams(lp);
			holder.title = (TextView) convertView.findViewById(R.id.item_order_goods_list_title);
			holder.price = (TextView) convertView.findViewById(R.id.item_order_goods_list_price);
			holder.buy_num = (TextView) convertView.findViewById(R.id.item_order_goods_list_num);
			holder.comment = (Button) convertView.findViewById(R.id.item_order_goods_list_comment);
			holder.comment.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					OrderGoodsVo vo = (OrderGoodsVo) v.getTag();
					// A click is forwarded only when a listener is set and the button carries an
					// item.
					if(mOnOrderDetailGoodsListClickListener != null && vo != null){
						mOnOrderDetailGoodsListClickListener.onCommentClick(vo);
					}
				}
			});
			// A focusable button inside a list row keeps the row from receiving item clicks, so
			// focus is turned off.
			holder.comment.setFocusable(false);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// This runs on every bind, not only at inflation, so the button always carries this
		// position's item.
		holder.comment.setTag(mList.get(position));
		mImageLoader.loadImage(mList.get(position).getGoods_img().trim(), holder.iv, R.drawable.bg_img_goods_list);
		holder.title.setText(mList.get(position).getGoods_name());
		holder.price.setText("￥" + mList.get(position).getGoods_price_str());
		holder.buy_num.setText(mList.get(position).getGoods_number() + "个");
		// Visibility is set in both branches because a recycled row keeps whatever the previous
		// item left; only is_comment 1 shows the button.
		if(mList.get(position).getIs_comment() == 1){
			holder.comment.setVisibility(View.VISIBLE);
		}else{
			holder.comment.setVisibility(View.GONE);
		}
		return convertView;
	}

	private class ViewHolder{
		ImageView iv;
		TextView title;
		TextView price;
		TextView buy_num;
		Button comment;
	}
	
	public interface OnOrderDetailGoodsListClickListener {
		public void onCommentClick(OrderGoodsVo vo);
	}
	
	/**
	 * Can be set after the adapter is attached, since the click handler reads the field at click
	 * time.
	 */
	public void setOnOrderDetailGoodsListClickListener(OnOrderDetailGoodsListClickListener lis) {
		mOnOrderDetailGoodsListClickListener = lis;
	}
	
}

/*
 * Backs a list of promotion goods where each row shows a square product image and a
 * SecKillTextView countdown driven by the item's promotion start and end dates.
 * TimeUtil.checkSecKillTime classifies each item; statuses 0 and 1 pass the dates to the countdown
 * and start it, and any other status stops it and shows a fixed ended label.
 */
package com.drarivan.mili.ui.adapter.market;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.drarivan.mili.R;
import com.drarivan.mili.config.XApplication;
import com.drarivan.mili.model.vo.GoodsVo;
import com.drarivan.mili.ui.view.SecKillTextView;
import com.drarivan.mili.util.TimeUtil;
import com.drarivan.mili.util.image.ImageLoader;

import java.util.List;

/**
 * 首页秒杀商品列表适配器
 * 
 */
public class MarketSecKillItemAdapter extends BaseAdapter {

	private Context mContext;
	private List<GoodsVo> mList;
	private ImageLoader mImageLoader;
	
	public MarketSecKillItemAdapter(Context context, ImageLoader imageLoader, List<GoodsVo> list) {
		mContext = context;
		mImageLoader = imageLoader;
		mList = list;
	}
	
	/**
	 * The new list is shown only after notifyDataSetChanged is called on this adapter.
	 */
	public void setList(List<GoodsVo> list){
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_market_goods, null);
			holder.iv = (ImageView) convertView.findViewById(R.id.item_market_goods_iv);
			// The square side is 7/16 of the window width, multiplied before dividing in integers:
			// a 1080-pixel window gives 7560/16 = 472.
			int width = XApplication.getApp().getmWindowWidth()*7/16;
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, width);
			holder.iv.setLayoutParams(lp);
			holder.tv = (SecKillTextView) convertView.findViewById(R.id.item_market_goods_tv);
			holder.tv.setVisibility(View.VISIBLE);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// Image and countdown are rebound on every call because a recycled row still holds the
		// previous item's content.
		mImageLoader.loadImage(mList.get(position).getGoods_img().trim(), holder.iv, R.drawable.bg_img_goods_list);
		int status = TimeUtil.checkSecKillTime(mList.get(position).getPromote_start_date(),mList.get(position).getPromote_end_date());
		if(status == 0){
			holder.tv.setTimes(mList.get(position).getPromote_start_date(),mList.get(position).getPromote_end_date());
			// A recycled row may already be counting down; it is started only when not running, so
			// it is never started twice.
			if(!holder.tv.isRun()){
				holder.tv.run();
			}
		}
		else if(status == 1){
			holder.tv.setTimes(mList.get(position).getPromote_start_date(),mList.get(position).getPromote_end_date());
			if(!holder.tv.isRun()){
				holder.tv.run();
			}
		}
		else{
			// A recycled row's countdown is stopped, so it does not overwrite the ended text; a later
			// item that reuses the row starts it again.
			holder.tv.setRun(false);
			holder.tv.setText("活动结束");
		}
		return convertView;
	}

	static class ViewHolder{
		ImageView iv;
		SecKillTextView tv;
	}
	
}

package com.drarivan.mili.ui.adapter.market;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.drarivan.mili.R;
import com.drarivan.mili.model.vo.AdsVo;
import com.drarivan.mili.util.image.ImageLoader;

import java.util.List;

/**
 * 首页活动图片列表适配器
 */
public class MarketActivityAdapter extends BaseAdapter {

	private Context mContext;
	private ImageLoader mImageLoader;
	private List<AdsVo> mList;

	public MarketActivityAdapter(Context context, ImageLoader imageLoader, List<AdsVo> list) {
		mContext = context;
		mImageLoader = imageLoader;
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_market_activity, null);
			holder.iv = (ImageView) convertView.findViewById(R.id.item_market_activity_iv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		mImageLoader.loadImage(mList.get(position).getImg(), holder.iv, R.drawable.bg_img_goods_detail);
		return convertView;
	}

	private class ViewHolder {
		ImageView iv;
	}
}

/*
 * Shows GoodsVo items as cells with a square image and a name, reusing inflated cells through a
 * holder kept in the view's plain tag.
 */
package com.drarivan.mili.ui.adapter.usercenter;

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
import com.drarivan.mili.model.vo.GoodsVo;
import com.drarivan.mili.util.image.ImageLoader;

import java.util.List;

/**
 * 猜你喜欢适配器<br />
 */
public class LikeAdapter extends BaseAdapter {

	private Context mContext;
	private List<GoodsVo> mList;
	private ImageLoader mImageLoader;
	
	public LikeAdapter(Context context, List<GoodsVo> list) {
		mContext = context;
		mList = list;
		mImageLoader = new ImageLoader(context);
	}
	
	/**
	 * Only swaps the reference; call notifyDataSetChanged to redraw.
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_my_like, null);
			viewHolder.img = (ImageView) convertView.findViewById(R.id.item_my_like_img);
			// The square side is seven sixteenths of the window width, truncated by integer
			// division, e.g. 1080 * 7 / 16 = 472 px.
			int width = XApplication.getApp().getmWindowWidth()*7/16;
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, width);
			viewHolder.img.setLayoutParams(params);
			viewHolder.title = (TextView) convertView.findViewById(R.id.item_my_like_title);
			
			// Later binds read the holder back from this tag instead of searching the views again.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		mImageLoader.loadImage(mList.get(position).getGoods_img(), 
				viewHolder.img, R.drawable.bg_img_goods_list);
		// Appending "" turns a null name into the text "null" instead of passing null to setText.
		viewHolder.title.setText(mList.get(position).getGoods_name() + "");
		return convertView;
	}
	
	private class ViewHolder {
		
		/** 图片 */
		ImageView img;
		/** 名称 */
		TextView title;
		
	}
}

/*
 * Backs the home list, where each row shows a goods image, a current and an earlier price with the
 * yuan sign, and a pay button. The list arrives through setList rather than the constructor.
 * getCount treats a missing list as empty, so the adapter can be attached first. Tapping pay
 * passes the row's GoodsVo, kept in the button's tag, to the OnHomeListPayClickListener if one is
 * set.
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

public class HomeListAdapter extends BaseAdapter {
	private Context mContext;
	private ImageLoader mImageLoader;
	private List<GoodsVo> mList;

	private OnHomeListPayClickListener mOnHomeListPayClickListener;

	public HomeListAdapter(Context c, ImageLoader imageLoader) {
		mContext = c;
		mImageLoader = imageLoader;
	}

	public void setList(List<GoodsVo> list) {
		mList = list;
	}

	public void setOnHomeListPayClickListener(OnHomeListPayClickListener mOnHomeListPayClickListener) {
		this.mOnHomeListPayClickListener = mOnHomeListPayClickListener;
	}

	@Override
	public int getCount() {
		// Reports zero rows while mList is still null, so no row is requested before setList
		// supplies data.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position, not the GoodsVo; the item for a row is reached through the
		// pay view's tag.
		return position;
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

			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_home_goods, null);

			holder.iv = (ImageView) convertView.findViewById(R.id.item_home_goods_img);

			holder.price = (TextView) convertView.findViewById(R.id.item_home_goods_price);
			holder.pre_price = (TextView) convertView.findViewById(R.id.item_home_goods_pre_price);
			holder.pay = (TextView) convertView.findViewById(R.id.item_home_goods_pay);

			// Image height is a sixth of the window height, e.g. 1920 / 6 = 320 px, with the width
			// filling the row. It is set only on inflation because recycled rows keep it.
			int height = XApplication.getApp().getmWindowHeight() / 6;
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);

			holder.iv.setLayoutParams(params);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		mImageLoader.loadImage(mList.get(position).getGoods_img().trim(), holder.iv, R.drawable.bg_img_goods_list);
		holder.price.setText("￥" + mList.get(position).getShop_price());
		holder.pre_price.setText("￥" + mList.get(position).getMarket_price());

		holder.pay.setTag(mList.get(position));
		holder.pay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				GoodsVo vo = (GoodsVo) v.getTag();
				if (vo != null && mOnHomeListPayClickListener != null) {
					mOnHomeListPayClickListener.onHomeListPayClick(vo);
				}
			}
		});

		return convertView;
	}

	static class ViewHolder {
		ImageView iv;
		TextView price;
		TextView pre_price;
		TextView pay;
	}

	public interface OnHomeListPayClickListener {
		void onHomeListPayClick(GoodsVo vo);
	}
}

/*
 * Shows ad images as ViewPager pages, one per caller-supplied ImageView, loading each page's
 * picture from the ad at the same index, so the ad list must be at least as long as the view list.
 */
package com.drarivan.mili.ui.adapter.market;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.drarivan.mili.R;
import com.drarivan.mili.model.vo.AdsVo;
import com.drarivan.mili.util.image.ImageLoader;

import java.util.List;

/**
 * 首页广告适配器
 * 
 */
public class MarketAdsAdapter extends PagerAdapter {

	private List<AdsVo> mVoList;
	private List<ImageView> mViewList;
	private ImageLoader mImageLoader;
	
	public MarketAdsAdapter(Context context, ImageLoader imageLoader,List<AdsVo> voList,List<ImageView> viewList) {
		mVoList = voList;
		mViewList = viewList;
		mImageLoader = imageLoader;
	}
	
	/**
	 * The pager only rebuilds its pages after notifyDataSetChanged is called on it.
	 */
	public void setList(List<AdsVo> voList,List<ImageView> viewList){
		mVoList = voList;
		mViewList = viewList;
	}
	
	@Override
	public int getCount() {
		return mViewList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page's key object is the ImageView itself, so identity comparison is enough.
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		if(mViewList.size() != 0){
			container.removeView((View) object);
		}
	}

	@Override
	public int getItemPosition(Object object) {
		return super.getItemPosition(object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		if(mViewList.size() == 0){
			return super.instantiateItem(container, position);
		}
		else{
			// The index wraps by the view count, for example position 4 with three views uses
			// index 1.
			ImageView iv = mViewList.get(position % mViewList.size());
            // A view cannot be added to a second parent, so it is detached first in case the
            // container still holds it.
            container.removeView(iv);
            mImageLoader.loadImage(mVoList.get(position % mViewList.size()).getImg(), iv,R.drawable.bg_img_goods_detail);
            container.addView(iv);
            return iv;
		}
	}

}

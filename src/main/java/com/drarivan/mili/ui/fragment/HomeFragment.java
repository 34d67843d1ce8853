/*
 * Shows a home screen whose pull-to-refresh list carries a header with an auto-scrolling banner
 * pager, a list of promotion entries and four tabs that swap the goods list below. onCreateView
 * inflates the views, and initData creates the backing lists and adapters once the activity
 * exists. onResume and onRefresh ask the injected market logic for items, and handleStateMessage
 * refills the lists from a ResponseMarket and calls refreshAdapters. The tab state mNowPage
 * decides which adapter is notified and which list an item tap opens. setMarketLogic must be
 * called before the first onResume, which calls getItems on it.
 */
package com.drarivan.mili.ui.fragment;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarivan.mili.R;
import com.drarivan.mili.config.XApplication;
import com.drarivan.mili.logic.IMarketLogic;
import com.drarivan.mili.model.net.response.ResponseMarket;
import com.drarivan.mili.model.vo.AdsVo;
import com.drarivan.mili.model.vo.GoodsVo;
import com.drarivan.mili.model.vo.ShoppingCartListVo;
import com.drarivan.mili.model.vo.ShoppingCartVo;
import com.drarivan.mili.ui.adapter.goods.GoodsListAdapter;
import com.drarivan.mili.ui.adapter.home.HomeListAdapter;
import com.drarivan.mili.ui.adapter.market.MarketActivityAdapter;
import com.drarivan.mili.ui.fragment.base.XBaseFragment;
import com.drarivan.mili.ui.view.ScrollListView;
import com.drarivan.mili.ui.view.viewpager.AutoScrollViewPager;
import com.drarivan.mili.ui.view.viewpager.CirclePageIndicator;
import com.drarivan.mili.ui.view.xlistview.XListView;
import com.drarivan.mili.util.ToastUtil;
import com.drarivan.mili.util.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends XBaseFragment implements View.OnClickListener,
		XListView.IXListViewListener, AdapterView.OnItemClickListener,
		HomeListAdapter.OnHomeListPayClickListener {

	/**
	 * Tab identifiers. mNowPage holds one of them, and switchList and refreshAdapters branch on
	 * it.
	 */
	private static final int PAGE_NEW = 1, PAGE_SECKILL = 2, PAGE_VVIP = 3,
			PAGE_NIGHT = 4;
	private View mHeaderView;
	private RelativeLayout mAdsLayout;
	private ScrollListView mActivityLv;
	private TextView mNewTv, mSeckillTv, mVvipTv, mNight8Tv;
	private ImageView mNewIv, mSeckillIv, mVvipIv, mNight8Iv;

	private XListView mListView;
	private GoodsListAdapter mAdapter;
	private HomeListAdapter mNewAdapter;
	private MarketActivityAdapter mActivityAdapter;
	private AutoScrollViewPager mAdsViewPager;
	private CirclePageIndicator mAdsIndicator;

	/**
	 * These lists are created once in initData and afterwards only cleared and refilled. Adapters
	 * and click listeners that hold references to them therefore keep seeing current data without
	 * being rebuilt.
	 */
	private List<GoodsVo> mNewsList, mSecKillList, mVvipList, mNight8List;
	private List<AdsVo> mActivityList, mAdsList;
	private IMarketLogic marketLogic;
	private ImageLoader mImageLoader;

	/**
	 * Starts on the new-goods tab, matching initData, which attaches mNewAdapter over mNewsList.
	 */
	private int mNowPage = PAGE_NEW;
	private PagerAdapter mAdsAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.fragment_home, null);
		mListView = (XListView) layout.findViewById(R.id.fragment_home_lv);
		// 列表头
		mHeaderView = inflater.inflate(R.layout.layout_home, null);
		mAdsLayout = (RelativeLayout) mHeaderView
				.findViewById(R.id.home_ads_layout);
		mAdsViewPager = (AutoScrollViewPager) mHeaderView
				.findViewById(R.id.home_ads_viewpager);
		// 图片高度为屏幕的四分之一
		int height = XApplication.getApp().getmWindowHeight() / 4;
		RelativeLayout.LayoutParams ads_params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, height);
		mAdsViewPager.setLayoutParams(ads_params);
		mAdsIndicator = (CirclePageIndicator) mHeaderView
				.findViewById(R.id.home_ads_indicator);
		mActivityLv = (ScrollListView) mHeaderView
				.findViewById(R.id.home_activity_lv);
		mNewTv = (TextView) mHeaderView.findViewById(R.id.home_new_tv);
		mSeckillTv = (TextView) mHeaderView.findViewById(R.id.home_seckill_tv);
		mVvipTv = (TextView) mHeaderView.findViewById(R.id.home_vvip_tv);
		mNight8Tv = (TextView) mHeaderView.findViewById(R.id.home_night_8_tv);
		mNewIv = (ImageView) mHeaderView.findViewById(R.id.home_new_iv);
		mSeckillIv = (ImageView) mHeaderView.findViewById(R.id.home_seckill_iv);
		mVvipIv = (ImageView) mHeaderView.findViewById(R.id.home_vvip_iv);
		mNight8Iv = (ImageView) mHeaderView.findViewById(R.id.home_night_8_iv);

		// The header is attached here, before initData sets the list adapter, because
		// onActivityCreated runs after onCreateView.
		mListView.addHeaderView(mHeaderView);
		return layout;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initData();
	}

	private void initData() {
		mAdsList = new ArrayList<AdsVo>();
		mActivityList = new ArrayList<AdsVo>();

		mNewsList = new ArrayList<GoodsVo>();
		mSecKillList = new ArrayList<GoodsVo>();
		mVvipList = new ArrayList<GoodsVo>();
		mNight8List = new ArrayList<GoodsVo>();
		mImageLoader = new ImageLoader(getActivity());

		// mAdapter starts over mNewsList, but switchList gives it the seckill, vvip or night list
		// before it is ever shown.
		mAdapter = new GoodsListAdapter(getActivity(), mNewsList);
		// The home list adapter gets its own ImageLoader, separate from mImageLoader, which the
		// banner pages and activity list share.
		mNewAdapter = new HomeListAdapter(getActivity(), new ImageLoader(
				getActivity()));
		mNewAdapter.setList(mNewsList);
		mNewAdapter.setOnHomeListPayClickListener(this);
		// The pager reads mAdsList live, so it has zero pages until a response fills the list and
		// refreshAdapters re-attaches it.
		mAdsAdapter = new PagerAdapter() {

			@Override
			public int getCount() {
				return mAdsList.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// Each page is a new ImageView that shows the placeholder until loadImage replaces
				// it. The view itself is returned as the page key, which is why isViewFromObject
				// compares by identity and destroyItem removes the object directly.
				ImageView view = new ImageView(container.getContext());
				view.setScaleType(ImageView.ScaleType.CENTER_CROP);
				view.setImageResource(R.drawable.bg_img_goods_detail);
				mImageLoader.loadImage(mAdsList.get(position).getImg(), view,
						R.drawable.bg_img_goods_detail);
				container.addView(view);
				return view;
			}

			@Override
			public void destroyItem(ViewGroup container, int position,
					Object object) {
				container.removeView((View) object);
			}
		};

		mActivityAdapter = new MarketActivityAdapter(getActivity(),
				mImageLoader, mActivityList);
		mListView.setXListViewListener(this);
		mListView.setPullLoadEnable(false);
		mListView.setFooterDividersEnabled(false);
		mListView.setDivider(null);
		mListView.setAdapter(mNewAdapter);
		mActivityLv.setAdapter(mActivityAdapter);
		mNewTv.setOnClickListener(this);
		mSeckillTv.setOnClickListener(this);
		mVvipTv.setOnClickListener(this);
		mNight8Tv.setOnClickListener(this);
		// The initial tap handler indexes into mNewsList, matching the initial tab.
		mListView.setOnItemClickListener(new GoodsItemClick(mNewsList));
		mActivityLv.setOnItemClickListener(new MarketAdsItemClick(mActivityList));
	}

	@Override
	public void onResume() {
		super.onResume();
		// Every resume reloads the items, so data shown after returning to the screen is fresh.
		marketLogic.getItems(true);
		// On the first resume mAdsList is still empty, so nothing starts here. refreshAdapters
		// starts auto-scroll once banners arrive, and later resumes restart it.
		if (mAdsList != null && mAdsList.size() > 0) {
			mAdsViewPager.startAutoScroll();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (mAdsList != null && mAdsList.size() > 0) {
			mAdsViewPager.stopAutoScroll();
		}
	}

	/**
	 * Re-attaching the pager adapter on each response rebuilds the pages from the refilled
	 * mAdsList. Both the scroll factor and the offscreen limit become the banner count plus one,
	 * so with 3 banners both are 4 and every page stays loaded.
	 */
	private void refreshAdapters() {
		mAdsViewPager.setAdapter(mAdsAdapter);
		mAdsIndicator.setViewPager(mAdsViewPager);
		mAdsIndicator.setSnap(true);
		mAdsViewPager.setScrollFactgor(mAdsList.size() + 1);
		mAdsViewPager.setOffscreenPageLimit(mAdsList.size() + 1);
		mAdsViewPager.startAutoScroll();
		// Dispatches on the banner's category. Category 0 opens goods detail for obj_id, 1 opens a
		// goods list by category id and name, and 2 opens the activity screen. Any other category
		// or a null entry does nothing.
		mAdsViewPager.setOnPageClickListener(new AutoScrollViewPager.OnPageClickListener() {

			@Override
			public void onPageClick(AutoScrollViewPager view, int position) {
				AdsVo vo = mAdsList.get(position);
				if (vo != null) {
					if (vo.getCategory() == 0) {
						GoodsVo goods = new GoodsVo();
						goods.setGoods_id(Integer.valueOf(vo.getObj_id()));
						Bundle extras = new Bundle();
						extras.putSerializable("goods_vo", goods);
						go2Activity("com.drarivan.activity.GOODSDETAIL", extras);
					} else if (vo.getCategory() == 1) {
						Bundle extras = new Bundle();
						extras.putString("cat_id", String.valueOf(vo.getObj_id()));
						extras.putString("cat_name", vo.getAd_name());
						go2Activity("com.drarivan.activity.GOODSLIST", extras);
					} else if (vo.getCategory() == 2) {
						Bundle extras = new Bundle();
						extras.putString("from_market", String.valueOf(vo.getObj_id()));
						go2Activity("com.drarivan.activity.ACTIVITY", extras);
					}
				}
			}
		});

		mActivityAdapter.notifyDataSetChanged();

		// Only the adapter currently on screen is notified. A tab switch later calls
		// notifyDataSetChanged itself in switchList.
		if (mNowPage == PAGE_NEW) {
			mNewAdapter.notifyDataSetChanged();
		} else {
			mAdapter.notifyDataSetChanged();
		}

	}

	@Override
	public void handleStateMessage(Message msg) {
		// Message 20000001 carries a ResponseMarket in obj. Message 20000002 only shows a
		// network-error toast and ends the pull-to-refresh as unsuccessful.
		switch (msg.what) {
		case 20000001:
			// Stops the refresh indicator before the null check, so it also ends when obj is null.
			mListView.stopRefresh(true);
			ResponseMarket response = (ResponseMarket) msg.obj;
			if (response != null) {
				mNewsList.clear();
				mSecKillList.clear();
				mVvipList.clear();
				mNight8List.clear();
				mActivityList.clear();
				mAdsList.clear();

				// Caps each goods list at 30 entries. For example, 45 news and 12 vvip items
				// become 30 and 12. The four getters are assumed non-null here, unlike ads and
				// scrolls below, which are checked.
				for (int i = 0; i < 30; i++) {
					if (response.getNews().size() > i) {
						mNewsList.add(response.getNews().get(i));
					}
					if (response.getPromotes().size() > i) {
						mSecKillList.add(response.getPromotes().get(i));
					}
					if (response.getVvip().size() > i) {
						mVvipList.add(response.getVvip().get(i));
					}
					if (response.getNight8().size() > i) {
						mNight8List.add(response.getNight8().get(i));
					}
				}

				if (response.getAds() != null && response.getAds().size() > 0) {
					mActivityList.addAll(response.getAds());
				}
				if (response.getScrolls() != null
						&& response.getScrolls().size() > 0) {
					mAdsList.addAll(response.getScrolls());
				}
				// Runs only for a non-null response, so a null obj leaves the previous lists and
				// views as they were.
				refreshAdapters();
			}
			break;

		case 20000002:
			ToastUtil.showMessage(R.string.toast_network_error);
			mListView.stopRefresh(false);
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> lv, View item, int position,
			long index) {

	}

	@Override
	public void onRefresh() {
		marketLogic.getItems(true);
	}

	@Override
	public void onLoadMore() {
	}

	@Override
	public void onClick(View v) {
		// Tapping the tab that is already selected does nothing, so its list is not reset.
		switch (v.getId()) {
		case R.id.home_new_tv:
			if (mNowPage != PAGE_NEW) {
				mNowPage = PAGE_NEW;
				switchList(mNowPage);
			}
			break;
		case R.id.home_seckill_tv:
			if (mNowPage != PAGE_SECKILL) {
				mNowPage = PAGE_SECKILL;
				switchList(mNowPage);
			}
			break;
		case R.id.home_vvip_tv:
			if (mNowPage != PAGE_VVIP) {
				mNowPage = PAGE_VVIP;
				switchList(mNowPage);
			}
			break;
		case R.id.home_night_8_tv:
			if (mNowPage != PAGE_NIGHT) {
				mNowPage = PAGE_NIGHT;
				switchList(mNowPage);
			}
			break;
		}

	}

	/**
	 * Highlights the chosen tab label and shows only its indicator image. The banner and activity
	 * list stay visible only on the new-goods tab. That tab uses mNewAdapter, while the other
	 * three share mAdapter with its list swapped. The tap handler is rebuilt over the same list so
	 * a tap opens goods from the tab on screen.
	 */
	private void switchList(int page) {
		switch (page) {
		case PAGE_NEW:
			mNewTv.setTextColor(getResources().getColor(R.color.green_light));
			mSeckillTv.setTextColor(getResources().getColor(R.color.black));
			mVvipTv.setTextColor(getResources().getColor(R.color.black));
			mNight8Tv.setTextColor(getResources().getColor(R.color.black));
			mNewIv.setVisibility(View.VISIBLE);
			mSeckillIv.setVisibility(View.INVISIBLE);
			mVvipIv.setVisibility(View.INVISIBLE);
			mNight8Iv.setVisibility(View.INVISIBLE);
			mAdsLayout.setVisibility(View.VISIBLE);
			mActivityLv.setVisibility(View.VISIBLE);
			mNewAdapter.setList(mNewsList);
			mListView.setAdapter(mNewAdapter);
			mNewAdapter.notifyDataSetChanged();
			mListView.setOnItemClickListener(new GoodsItemClick(mNewsList));
			break;
		case PAGE_SECKILL:
			mNewTv.setTextColor(getResources().getColor(R.color.black));
			mSeckillTv.setTextColor(getResources().getColor(R.color.green_light));
			mVvipTv.setTextColor(getResources().getColor(R.color.black));
			mNight8Tv.setTextColor(getResources().getColor(R.color.black));
			mNewIv.setVisibility(View.INVISIBLE);
			mSeckillIv.setVisibility(View.VISIBLE);
			mVvipIv.setVisibility(View.INVISIBLE);
			mNight8Iv.setVisibility(View.INVISIBLE);
			mAdsLayout.setVisibility(View.GONE);
			mActivityLv.setVisibility(View.GONE);
			mAdapter.setList(mSecKillList);
			mListView.setAdapter(mAdapter);
			mAdapter.notifyDataSetChanged();
			mListView.setOnItemClickListener(new GoodsItemClick(mSecKillList));
			break;
		case PAGE_VVIP:
			mNewTv.setTextColor(getResources().getColor(R.color.black));
			mSeckillTv.setTextColor(getResources().getColor(R.color.black));
			mVvipTv.setTextColor(getResources().getColor(R.color.green_light));
			mNight8Tv.setTextColor(getResources().getColor(R.color.black));
			mNewIv.setVisibility(View.INVISIBLE);
			mSeckillIv.setVisibility(View.INVISIBLE);
			mVvipIv.setVisibility(View.VISIBLE);
			mNight8Iv.setVisibility(View.INVISIBLE);
			mAdsLayout.setVisibility(View.GONE);
			mActivityLv.setVisibility(View.GONE);
			mAdapter.setList(mVvipList);
			mListView.setAdapter(mAdapter);
			mAdapter.notifyDataSetChanged();
			mListView.setOnItemClickListener(new GoodsItemClick(mVvipList));
			break;
		case PAGE_NIGHT:
			mNewTv.setTextColor(getResources().getColor(R.color.black));
			mSeckillTv.setTextColor(getResources().getColor(R.color.black));
			mVvipTv.setTextColor(getResources().getColor(R.color.black));
			mNight8Tv.setTextColor(getResources().getColor(R.color.green_light));
			mNewIv.setVisibility(View.INVISIBLE);
			mSeckillIv.setVisibility(View.INVISIBLE);
			mVvipIv.setVisibility(View.INVISIBLE);
			mNight8Iv.setVisibility(View.VISIBLE);
			mAdsLayout.setVisibility(View.GONE);
			mActivityLv.setVisibility(View.GONE);
			mAdapter.setList(mNight8List);
			mListView.setAdapter(mAdapter);
			mAdapter.notifyDataSetChanged();
			mListView.setOnItemClickListener(new GoodsItemClick(mNight8List));
			break;
		}
	}

	/**
	 * Uses the row id rather than the position, because the position also counts header rows.
	 * Header rows report a negative id and are skipped, and the rest rely on the adapter's id
	 * being the index into the given list.
	 */
	private class GoodsItemClick implements AdapterView.OnItemClickListener {

		private List<GoodsVo> list;

		public GoodsItemClick(List<GoodsVo> list) {
			this.list = list;
		}

		@Override
		public void onItemClick(AdapterView<?> lv, View item, int position,
				long index) {
			if (index >= 0) {
				Bundle extras = new Bundle();
				extras.putSerializable("goods_vo", list.get((int) index));
				go2Activity("com.drarivan.activity.GOODSDETAIL", extras);
			}
		}
	}

	/**
	 * Opens goods detail for an activity entry, passing a GoodsVo that carries only the goods id
	 * taken from the entry's obj_id. It uses the same row-id indexing as GoodsItemClick.
	 */
	private class MarketAdsItemClick implements AdapterView.OnItemClickListener {

		private List<AdsVo> list;

		public MarketAdsItemClick(List<AdsVo> list) {
			this.list = list;
		}

		@Override
		public void onItemClick(AdapterView<?> lv, View item, int position,
				long index) {
			if (index >= 0) {
				GoodsVo vo = new GoodsVo();
				vo.setGoods_id(Integer.valueOf(list.get((int) index).getObj_id()));
				Bundle extras = new Bundle();
				extras.putSerializable("goods_vo", vo);
				go2Activity("com.drarivan.activity.GOODSDETAIL", extras);
			}
		}
	}

	public IMarketLogic getMarketLogic() {
		return marketLogic;
	}

	public void setMarketLogic(IMarketLogic marketLogic) {
		this.marketLogic = marketLogic;
	}

	@Override
	public void onHomeListPayClick(GoodsVo goods_vo) {
		// When verifyLogin returns false, nothing is opened here. Otherwise a one-item order with
		// quantity 1 at the goods' shop price goes straight to order editing.
		if (verifyLogin()) {
			Bundle extras = new Bundle();
			ShoppingCartListVo listVo = new ShoppingCartListVo();
			ShoppingCartVo vo = new ShoppingCartVo();
			vo.setGoods_id(goods_vo.getGoods_id());
			vo.setGoods_number(1);
			vo.setGoods_img(goods_vo.getGoods_img());
			vo.setGoods_name(goods_vo.getGoods_name());
			vo.setGoods_price(goods_vo.getShop_price());
			List<ShoppingCartVo> list = new ArrayList<ShoppingCartVo>();
			list.add(vo);
			listVo.setList(list);
			extras.putSerializable("shoppingcart_list", listVo);
			go2Activity("com.drarivan.activity.ORDER_EDIT", extras);
		}
	}

}

/*
 * Shows the goods of one category as a paged XListView, with the category given by the "cat_id"
 * and "cat_name" extras. Each page request goes through goodsLogic with the current page and sort
 * fields, behind a progress dialog that both result cases dismiss. handleStateMessage merges each
 * page into mList and toggles the load-more footer and the empty view. Tapping a row opens goods
 * detail, the cart button leaves for the shopping cart, and the pay callback sends a single item
 * to order editing after a login check.
 */
package com.drarivan.mili.ui.activity.goods;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.drarivan.mili.R;
import com.drarivan.mili.logic.IGoodsLogic;
import com.drarivan.mili.model.vo.GoodsVo;
import com.drarivan.mili.model.vo.ShoppingCartListVo;
import com.drarivan.mili.model.vo.ShoppingCartVo;
import com.drarivan.mili.ui.activity.base.XBaseActivity;
import com.drarivan.mili.ui.adapter.goods.GoodsListAdapter;
import com.drarivan.mili.ui.adapter.home.HomeListAdapter;
import com.drarivan.mili.ui.view.xlistview.XListView;
import com.drarivan.mili.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类商品列表
 */
public class CategoryGoodsListActivity extends XBaseActivity implements
		View.OnClickListener, XListView.IXListViewListener, AdapterView.OnItemClickListener,
		HomeListAdapter.OnHomeListPayClickListener {

	private LinearLayout mEmptyLayout;
	private XListView mListView;
	
	private List<GoodsVo> mList;
	private GoodsListAdapter mAdapter;
	
	private IGoodsLogic goodsLogic;
	
	/**
	 * Stays 0 when cat_id is missing, in which case the request is made for category 0.
	 */
	private int mCategoryId = 0;
	private String mCategoryName = "";
	private int mNowPageNum = 1;
	/**
	 * Sort key and value are never set in this class, so every request sends them as empty
	 * strings.
	 */
	private String mOrderKey = "";
	private String mOrderValue = "";
	
	private void initView() {
		setTitleStyle(getString(R.string.goods_detail), true);
		setContentView(R.layout.fragment_home);
		mListView = (XListView) findViewById(R.id.fragment_home_lv);
		mEmptyLayout = (LinearLayout) findViewById(R.id.empty_layout);
	}

	/**
	 * 初始化构造数据
	 */
	private void initData() {
		Bundle bundle = getIntent().getExtras();
		String cat_id = bundle.getString("cat_id");
		String cat_name = bundle.getString("cat_name");
		// The screen closes only when both extras are empty; a present cat_id must parse as an
		// integer, and when cat_id is absent the name is not taken either, leaving the title
		// empty.
		if (TextUtils.isEmpty(cat_id) && TextUtils.isEmpty(cat_name)) {
			finish();
		} else {
			if (!TextUtils.isEmpty(cat_id)) {
				mCategoryId = Integer.valueOf(cat_id);
				mCategoryName = cat_name;
			}
			
			setTitleTv(mCategoryName);
			setRightBtnImg(R.drawable.btn_cart_white, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// This screen is finished before the cart opens, so going back from the cart
					// does not return here.
					finish();
					go2Activity("com.drarivan.activity.SHOPPINGCART");
				}
			});
			
			mList = new ArrayList<GoodsVo>();
			mAdapter = new GoodsListAdapter(getBaseContext(), mList);
			
			mListView.setXListViewListener(this);
			mListView.setPullLoadEnable(false);
			mListView.setFooterDividersEnabled(false);
			mListView.setOnItemClickListener(this);
			mListView.setAdapter(mAdapter);
			
			refreshList();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	private void refreshList() {
		// Every page request shows the dialog; both the success and failure branches dismiss it.
		showProgressDialog();
		goodsLogic.getGoodsByCategory(mCategoryId, mNowPageNum, mOrderKey, mOrderValue);
	}
	
	/**
	 * 刷新Adapter
	 */
	private void refreshAdapters() {
		mAdapter.setList(mList);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void handleStateMessage(Message msg) {
		switch (msg.what) {
		// goods of category loaded
		case 40000001:
			dismissProgressDialog();
			mListView.stopRefresh(true);
			mListView.stopLoadMore();
			if (mNowPageNum == 1) {
				mList.clear();
			}

			List<GoodsVo> list = (List<GoodsVo>) msg.obj;
			if (list != null && list.size() > 0) {
				// Under 10 rows ends paging, so a page of 4 disables load-more and a full page of
				// 10 keeps it on.
				if (list.size() < 10)
					mListView.setPullLoadEnable(false);
				else
					mListView.setPullLoadEnable(true);
				mList.addAll(list);
			} else {
				mListView.setPullLoadEnable(false);
			}
			refreshAdapters();
			if (mList.size() == 0)
				mEmptyLayout.setVisibility(View.VISIBLE);
			else 
				mEmptyLayout.setVisibility(View.GONE);
			
			break;
		// goods of category failed
		case 40000002:
			dismissProgressDialog();
			ToastUtil.showMessage((String)msg.obj);
			mListView.stopRefresh(false);
			mListView.stopLoadMore();
			// Rolls back the page that onLoadMore advanced, so a retry asks for the same page.
			if (mNowPageNum > 1)
				mNowPageNum--;
			break;
		}
	}
	
	/**
	 * Marks the first row with the given goods_id as collected (1) or not (0) and redraws; other
	 * rows are untouched, and with no match only the redraw happens.
	 */
	private synchronized void refreshLike(boolean isLike, int goods_id) {
		mListView.stopRefresh(false);
		mListView.stopLoadMore();
		for (int i=0; i<mList.size(); i++) {
			if (mList.get(i).getGoods_id() == goods_id) {
				if (isLike)
					mList.get(i).setIs_collect(1);
				else
					mList.get(i).setIs_collect(0);
				break;
			}
		}
		refreshAdapters();
	}

	@Override
	public void onRefresh() {
		mNowPageNum = 1;
		// Load-more is re-enabled up front; the response turns it off again if page 1 has fewer
		// than 10 rows.
		mListView.setPullLoadEnable(true);
		refreshList();
	}

	@Override
	public void onLoadMore() {
		mNowPageNum++;
		refreshList();
	}

	@Override
	public void onClick(View v) {
	}
	
	public IGoodsLogic getGoodsLogic() {
		return goodsLogic;
	}

	public void setGoodsLogic(IGoodsLogic goodsLogic) {
		this.goodsLogic = goodsLogic;
	}

	@Override
	public void onItemClick(AdapterView<?> lv, View item, int position, long index) {
		if (index >= 0) {
			Bundle bundle = new Bundle();
			// The whole GoodsVo is passed under "goods_vo", the same key GoodsCommentActivity
			// reads.
			bundle.putSerializable("goods_vo", mList.get((int) index));
			go2Activity("com.drarivan.activity.GOODSDETAIL", bundle);
		}
	}

	@Override
	public void onHomeListPayClick(GoodsVo goods_vo) {
		// After the login check, wraps the item as a one-entry cart list with quantity 1 and the
		// shop price, and hands it to order editing under "shoppingcart_list".
		if (verifyLogin()) {
			Bundle bundle = new Bundle();
			ShoppingCartListVo listVo = new ShoppingCartListVo();
			ShoppingCartVo shoppingCartVo = new ShoppingCartVo();
			shoppingCartVo.setGoods_id(goods_vo.getGoods_id());
			shoppingCartVo.setGoods_number(1);
			shoppingCartVo.setGoods_img(goods_vo.getGoods_img());
			shoppingCartVo.setGoods_name(goods_vo.getGoods_name());
			shoppingCartVo.setGoods_price(goods_vo.getShop_price());
			List<ShoppingCartVo> nowList = new ArrayList<ShoppingCartVo>();
			nowList.add(shoppingCartVo);
			listVo.setList(nowList);
			bundle.putSerializable("shoppingcart_list", listVo);
			go2Activity("com.drarivan.activity.ORDER_EDIT", bundle);
		}
	}
	
}

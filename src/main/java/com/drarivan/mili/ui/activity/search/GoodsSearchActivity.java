/*
 * Searches goods by name and shows the results in a pull-to-refresh list that loads more pages on
 * demand, where each row can be liked, unliked or added to the cart. Pressing the keyboard's
 * search key or the search button stores the query in mGoodsName, resets to page 1 and asks
 * goodsLogic to search. Results and like and cart outcomes come back later through
 * handleStateMessage, keyed by msg.what. mList is the single list the adapter shows: page 1
 * replaces it, later pages append to it, and like changes edit its items in place.
 */
package com.drarivan.mili.ui.activity.search;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarivan.mili.R;
import com.drarivan.mili.logic.IGoodsLogic;
import com.drarivan.mili.logic.IShoppingCartLogic;
import com.drarivan.mili.model.vo.GoodsVo;
import com.drarivan.mili.ui.activity.base.XBaseActivity;
import com.drarivan.mili.ui.adapter.goods.GoodsListAdapter;
import com.drarivan.mili.ui.view.xlistview.XListView;
import com.drarivan.mili.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class GoodsSearchActivity extends XBaseActivity implements View.OnClickListener,
		XListView.IXListViewListener, GoodsListAdapter.OnGoodsListClickListener,AdapterView.OnItemClickListener {

	private ImageView mSearchBtn;
	private EditText mSearchEt;
	private XListView mListView;

	private LinearLayout mEmptyLayout;
	private TextView mEmptyTv;

	private List<GoodsVo> mList;
	private GoodsListAdapter mAdapter;

	private IGoodsLogic goodsLogic;
	private IShoppingCartLogic shoppingcartLogic;

	/**
	 * Last submitted query. Refresh and load-more reuse it, so text typed into the box but not
	 * submitted does not change what later pages fetch.
	 */
	private String mGoodsName = "";
	/**
	 * Page to request next, starting at 1. onLoadMore raises it before the request, and a failed
	 * search lowers it again.
	 */
	private int mNowPageNum = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initData();
	}

	private void initView() {
		setContentView(R.layout.activity_goods_search);
		mListView = (XListView) findViewById(R.id.search_list_lv);
		mSearchBtn = (ImageView) findViewById(R.id.search_title_btn);
		mSearchEt = (EditText) findViewById(R.id.search_title_et);
		mEmptyLayout = (LinearLayout) findViewById(R.id.empty_layout);
		mEmptyTv = (TextView) findViewById(R.id.empty_tv);

		// Before any search the empty area shows a prompt. handleStateMessage later replaces this
		// text with the no-results message.
		mEmptyLayout.setVisibility(View.VISIBLE);
		mEmptyTv.setText(R.string.search_pull_surprise);
	}

	private void initData() {
		mList = new ArrayList<GoodsVo>();

		mAdapter = new GoodsListAdapter(getBaseContext(), mList);
		mAdapter.setGoodsListClickListener(this);

		mSearchBtn.setOnClickListener(this);

		mListView.setXListViewListener(this);
		// Load-more stays off until a search returns a full page.
		mListView.setPullLoadEnable(false);
		mListView.setFooterDividersEnabled(false);
		mListView.setOnItemClickListener(this);
		mListView.setAdapter(mAdapter);
		
		mSearchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if(actionId == EditorInfo.IME_ACTION_SEARCH){
					String str =mSearchEt.getText().toString();
					if (!TextUtils.isEmpty(str)) {
						hideInputMethod(mSearchEt);
						mNowPageNum = 1;
						mGoodsName = str;
						refreshList();
					} else {
						ToastUtil.showMessage(R.string.hint_search);
					}
					// The search action is consumed even when the text is empty, so the keyboard
					// does nothing further with it. Other actions return false and keep their
					// default handling.
					return true;
				}
				return false;
			}
		});
	}

	private void refreshList() {
		hideInputMethod(mSearchBtn);
		// goodsLogic must be set through setGoodsLogic before this runs, because it is called here
		// without a check.
		goodsLogic.search(mGoodsName, mNowPageNum);
	}

	private void refreshAdapters() {
		mAdapter.setList(mList);
		mAdapter.notifyDataSetChanged();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void handleStateMessage(Message msg) {
		switch (msg.what) {

		case 30000001:// 搜索成功
			mListView.stopRefresh(true);
			mListView.stopLoadMore();
			// A new search or a pull-to-refresh replaces the old results, while higher pages
			// append to them.
			if (mNowPageNum == 1) {
				mList.clear();
			}
			List<GoodsVo> tempList = (List<GoodsVo>) msg.obj;
			if (tempList != null && tempList.size() > 0) {
				// A page with fewer than 10 items counts as the last one. For example, 7 items
				// turns load-more off and 10 turns it on, so a final page of exactly 10 needs one
				// more request, which comes back empty.
				if (tempList.size() < 10) {
					mListView.setPullLoadEnable(false);
				} else {
					mListView.setPullLoadEnable(true);
				}
				mList.addAll(tempList);
			} else {
				mListView.setPullLoadEnable(false);
			}
			refreshAdapters();
			// After any search the empty area stays hidden unless the combined list has no items.
			if (mList.size() == 0) {
				mEmptyLayout.setVisibility(View.VISIBLE);
				mEmptyTv.setText(R.string.goods_empty);
			} else {
				mEmptyLayout.setVisibility(View.GONE);
			}

			break;

		case 30000002:// 搜索失败
			ToastUtil.showMessage((String) msg.obj);
			mListView.stopRefresh(false);
			mListView.stopLoadMore();
			// This undoes the increment from onLoadMore so a retry asks for the same page. For
			// example, a failed page 3 sets the counter back to 2, and the next load-more requests
			// 3 again. Page 1 is never lowered.
			if (mNowPageNum > 1) {
				mNowPageNum--;
			}
			break;

		case 40000015:
			// msg.obj carries the goods id whose like or unlike succeeded, and that id is matched
			// against mList.
			refreshLike(true, (Integer) msg.obj);
			ToastUtil.showMessage(R.string.toast_like_success);
			break;

		case 40000016:
			ToastUtil.showMessage(R.string.toast_like_fail);
			break;
		case 40000017:
			refreshLike(false, (Integer) msg.obj);
			ToastUtil.showMessage(R.string.toast_unlike_success);
			break;

		case 40000018:
			ToastUtil.showMessage(R.string.toast_unlike_fail);
			break;
		case 60000007:
			ToastUtil.showMessage(R.string.toast_add_to_cart_success);
			break;
		case 60000008:
			ToastUtil.showMessage(R.string.toast_add_to_cart_fail);
			break;
		default:
			break;
		}
	}

	/**
	 * Sets is_collect to 1 or 0 on the first item in mList with the given id, then redraws the
	 * list. An id that is not in the list changes nothing, but the list is still redrawn. It also
	 * ends any running pull or load indicator, since a like reply can arrive while one is showing.
	 */
	private synchronized void refreshLike(boolean like, int goods_id) {
		mListView.stopRefresh(false);
		mListView.stopLoadMore();
		for (int i = 0; i < mList.size(); i++) {
			if (mList.get(i).getGoods_id() == goods_id) {
				if (like) {
					mList.get(i).setIs_collect(1);
				} else {
					mList.get(i).setIs_collect(0);
				}
				break;
			}
		}
		refreshAdapters();
	}

	@Override
	public void onRefresh() {
		mNowPageNum = 1;
		refreshList();
	}

	@Override
	public void onLoadMore() {
		mNowPageNum++;
		refreshList();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_title_btn:

			String str = mSearchEt.getText().toString();
			if (!TextUtils.isEmpty(str)) {
				mNowPageNum = 1;
				mGoodsName = str;
				refreshList();
			} else {
				ToastUtil.showMessage(R.string.hint_search);
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onLikeClick(GoodsVo goods) {
		if (verifyLogin()) {
			// Acts as a toggle: an item with is_collect 1 gets an unlike request, and any other
			// value gets a like request. Nothing is sent unless verifyLogin passes.
			boolean like = (goods.getIs_collect() == 1) ? false : true;
			goodsLogic.like(like, goods.getGoods_id());
		}
	}

	@Override
	public void onAddCartClick(GoodsVo goods) {
		if (verifyLogin()) {
			// This runs only when verifyLogin passes, and its outcome comes back as a toast in
			// handleStateMessage.
			shoppingcartLogic.addToCartOnce(goods.getGoods_id());
		}
	}

	public IGoodsLogic getGoodsLogic() {
		return goodsLogic;
	}

	public void setGoodsLogic(IGoodsLogic goodsLogic) {
		this.goodsLogic = goodsLogic;
	}

	public IShoppingCartLogic getShoppingcartLogic() {
		return shoppingcartLogic;
	}

	public void setShoppingcartLogic(IShoppingCartLogic shoppingcartLogic) {
		this.shoppingcartLogic = shoppingcartLogic;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The row id, not the position, is used as the index into mList, and rows with a negative
		// id open nothing.
		if (id >= 0) {
			Bundle bundle = new Bundle();
			bundle.putSerializable("goods_vo", mList.get((int) id));
			// The detail answers with its like or unlike, so the row's heart follows it.
			startActivityForResult(new Intent("com.drarivan.activity.GOODSDETAIL").putExtras(bundle), 1);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// If the extras are missing, the values fall back to false and id 0. With those
			// defaults, the call clears the like on an item whose id is 0, or matches no item at
			// all.
			refreshLike(data.getBooleanExtra("is_like", false), data.getIntExtra("goods_id", 0));
		}
	}

}

/*
 * Shows the orders not yet completed in a pull-to-refresh list, paged from the host
 * MyOrderActivity's order logic with order type 1. refreshList is the page-1 path used by onShow,
 * onResume and pull-to-refresh: it re-reads the host, resets mPage and sends the request.
 * onLoadMore raises mPage and requests the next page itself. refreshSuccess and refreshFailed take
 * each page's result, replacing the list on page 1 and appending after that, and getInstance
 * shares one static instance.
 */
package com.drarivan.mili.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.idea.xbox.component.logger.Logger;
import com.drarivan.mili.R;
import com.drarivan.mili.model.vo.OrderVo;
import com.drarivan.mili.ui.activity.order.MyOrderActivity;
import com.drarivan.mili.ui.adapter.order.OrderListAdapter;
import com.drarivan.mili.ui.fragment.base.XBaseFragment;
import com.drarivan.mili.ui.view.xlistview.XListView;

import java.util.ArrayList;

/**
 * 未完成的订单
 */
public class OrderListUnCompletedFragment extends XBaseFragment implements
		XListView.IXListViewListener, AdapterView.OnItemClickListener {
	
	private static final String TAG = "OrderListUnCompletedFragment";
	/**
	 * The constructor assigns itself here, so this field holds the latest instance built, whether
	 * it came through getInstance or not.
	 */
	private static OrderListUnCompletedFragment sFragment;

	public static OrderListUnCompletedFragment getInstance() {
		if (sFragment == null) {
			sFragment = new OrderListUnCompletedFragment();
		}
		return sFragment;

	}

	public static void releaseInstance() {
		if (sFragment != null) {
			sFragment = null;
		}
	}

	public OrderListUnCompletedFragment() {
		super();
		sFragment = this;
	}

	private MyOrderActivity mActivity;
	private XListView mListView;
	private LinearLayout mEmptyLayout;
	private ArrayList<OrderVo> mList;
	/**
	 * Wraps mList; it is created in onCreate so that onCreateView can attach it.
	 */
	private OrderListAdapter mAdapter;
	/**
	 * The current page number, shared by the request methods and the result handlers.
	 */
	private int mPage = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initData();
	}

	public void onShow() {
		super.onShow();
		Logger.d(TAG, "onShow");
		// This always restarts at page 1, because refreshList resets mPage.
		refreshList();
	}

	public void onHide() {
		super.onHide();
		Logger.d(TAG, "onHide");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View layout = inflater.inflate(R.layout.fragment_order_list, null);
		mListView = (XListView) layout.findViewById(R.id.order_list_lv);
		mEmptyLayout = (LinearLayout) layout
				.findViewById(R.id.order_list_empty_layout);
		mListView.setPullRefreshEnable(true);
		mListView.setPullLoadEnable(false);
		mListView.setFooterDividersEnabled(false);// 去掉底部横线
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(this);
		mListView.setAdapter(mAdapter);
		return layout;
	}

	private void initData() {

		mActivity = (MyOrderActivity) getActivity();
		mList = new ArrayList<OrderVo>();
		// The trailing 1 matches the order type requested in onLoadMore and refreshList.
		mAdapter = new OrderListAdapter(getActivity(), mList,
				1);

	}

	@Override
	public void onResume() {
		super.onResume();
		// isShowing comes from XBaseFragment and is true only between onShow and onHide.
		if (isShowing) {
			refreshList();
		}
	}

	public void refreshFailed() {
		// Rolls back the page that onLoadMore advanced, so the failed page is requested again. For
		// example, a failed page 2 returns mPage to 1, and the next load-more asks for 2 again.
		if (mPage > 1) {
			mPage--;
		}
		if (mListView != null) {
			mListView.stopRefresh(false);
			mListView.stopLoadMore();
			if (mList.size() == 0) {
				mEmptyLayout.setVisibility(View.VISIBLE);
			} else {
				mEmptyLayout.setVisibility(View.GONE);
			}
		}
	}

	public void refreshSuccess(ArrayList<OrderVo> list) {
		if (mListView != null) {
			mListView.stopRefresh(true);
			mListView.stopLoadMore();

			// Page 1 is a fresh load, so earlier rows are dropped before the new ones are added. A
			// refresh after three pages leaves only the new first page.
			if (mPage == 1) {
				mList.clear();
			}

			if (list != null && list.size() > 0) {

				// A page of fewer than 10 rows means there is nothing more to fetch. Exactly 10
				// rows keeps pull-to-load on, even if the next page turns out to be empty.
				if (list.size() < 10) {
					mListView.setPullLoadEnable(false);
				} else {
					mListView.setPullLoadEnable(true);
				}

				mList.addAll(list);
				mAdapter.setList(mList);

			} else {
				mListView.setPullLoadEnable(false);
			}

			// The empty layout follows the whole list, not just this page, so an empty later page
			// keeps the earlier rows visible.
			if (mList.size() == 0) {
				mEmptyLayout.setVisibility(View.VISIBLE);
			} else {
				mEmptyLayout.setVisibility(View.GONE);
			}

			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> lv, View item, int position, long id) {
		if (id >= 0) {
			Bundle bundle = new Bundle();
			// The id is used directly as the index into mList; negative ids are skipped.
			bundle.putSerializable("order_vo", mList.get((int) id));
			bundle.putInt("order_type", 1);
			mActivity.go2Activity("com.drarivan.activity.ORDER_DETAIL", bundle);
		}
	}

	@Override
	public void onRefresh() {
		refreshList();
	}

	@Override
	public void onLoadMore() {
		// Advances the page first so the request asks for the next one; refreshFailed undoes this
		// if the request fails.
		mPage++;
		mActivity
				.getOrderLogic()
				.getOrders(1,
						mPage);
	}

	public void refreshList() {
		mActivity = (MyOrderActivity) getActivity();
		mPage = 1;
		mActivity
				.getOrderLogic()
				.getOrders(1,
						mPage);
	}
}

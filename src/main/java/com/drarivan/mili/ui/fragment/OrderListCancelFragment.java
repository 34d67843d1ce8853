/*
 * Shows orders of type 3 in a paged pull-to-refresh list, fetched through the order logic of the
 * hosting MyOrderActivity. onRefresh resets to page 1 and onLoadMore advances the page before
 * requesting. Results come back through the public refreshSuccess and refreshFailed, which merge
 * pages into mList and toggle the empty view. A static reference keeps the latest instance for
 * getInstance until releaseInstance clears it.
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

public class OrderListCancelFragment extends XBaseFragment implements
		XListView.IXListViewListener, AdapterView.OnItemClickListener {

	private final static String TAG = "OrderListCancelFragment";

	/**
	 * The constructor overwrites this, so whichever instance was created last is the one
	 * getInstance returns.
	 */
	private static OrderListCancelFragment sFragment;
	private MyOrderActivity mActivity;
	private LinearLayout mEmptyLayout;
	private XListView mListView;
	private OrderListAdapter mAdapter;
	private ArrayList<OrderVo> mList;
	private int mPage = 1;

	public OrderListCancelFragment() {
		sFragment = this;
	}

	public static OrderListCancelFragment getInstance() {
		if (sFragment == null) {
			sFragment = new OrderListCancelFragment();
		}
		return sFragment;
	}

	public static void releaseInstance() {
		if (sFragment != null) {
			sFragment = null;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The list and adapter are built here, before onCreateView, so mAdapter already exists
		// when the list view is attached.
		initData();
	}

	@Override
	public void onShow() {
		super.onShow();
		Logger.d(TAG, "onShow");
		onRefresh();
	}

	@Override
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
		mListView.setFooterDividersEnabled(false);
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(this);
		mListView.setAdapter(mAdapter);
		return layout;
	}

	private void initData() {
		// The host activity must be a MyOrderActivity, or this cast fails.
		mActivity = (MyOrderActivity) getActivity();
		mList = new ArrayList<OrderVo>();
		mAdapter = new OrderListAdapter(getActivity(), mList, 3);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refreshes on resume only while the page is marked showing. onShow also refreshes when
		// the page becomes visible.
		if (isShowing) {
			onRefresh();
		}
	}

	public void refreshFailed() {
		// Rolls back the page advanced by onLoadMore so the next load retries it. For example, if
		// page 3 fails, mPage becomes 2 and the next load-more requests 3 again, while page 1
		// stays at 1.
		if (mPage > 1) {
			mPage--;
		}
		// Before onCreateView the view is null, so only the page rollback happens.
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
			// A first-page result replaces the list, and later pages append to it.
			if (mPage == 1) {
				mList.clear();
			}
			if (list != null && list.size() > 0) {
				// A full page of 10 keeps load-more enabled. If the next page then comes back
				// empty, the else branch below turns it off.
				if (list.size() < 10) { // 不足10条数据时，不再请求
					mListView.setPullLoadEnable(false);
				} else {
					mListView.setPullLoadEnable(true);
				}
				mList.addAll(list);
				mAdapter.setList(mList);
			} else {
				mListView.setPullLoadEnable(false);
			}
			if (mList.size() == 0) {
				mEmptyLayout.setVisibility(View.VISIBLE);
			} else {
				mEmptyLayout.setVisibility(View.GONE);
			}
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> lv, View item, int position,
			long index) {
		if (index >= 0) {
			Bundle extras = new Bundle();
			// Indexes by row id, as the position would also count the list's header rows.
			extras.putSerializable("order_vo", mList.get((int) index));
			extras.putInt("order_type", 3);
			mActivity.go2Activity("com.drarivan.activity.ORDER_DETAIL", extras);
		}
	}

	@Override
	public void onRefresh() {
		// Re-reads the host before each reset, so refreshList always calls the current activity's
		// order logic.
		mActivity = (MyOrderActivity) getActivity();
		mPage = 1;
		refreshList();
	}

	@Override
	public void onLoadMore() {
		// The page is advanced before the request, and refreshFailed undoes it on failure.
		mPage++;
		refreshList();
	}

	public void refreshList() {
		// Type 3 matches the type given to the adapter and to the detail screen.
		mActivity.getOrderLogic().getOrders(3, mPage);
	}

}

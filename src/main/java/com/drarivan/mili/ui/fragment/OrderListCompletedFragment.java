/*
 * Shows the completed orders as a pull-to-refresh list that loads one page at a time. onShow,
 * onResume and pull-to-refresh go through onRefresh, which restarts at page 1, and onLoadMore
 * moves to the next page. Each of them asks the host MyOrderActivity's order logic for orders of
 * type 2, and refreshSuccess or refreshFailed takes each page's result. mPage is the state these
 * calls share: page 1 replaces the list, later pages append to it, and a failure steps the page
 * back.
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
 * 已完成的订单
 */
public class OrderListCompletedFragment extends XBaseFragment implements
		XListView.IXListViewListener, AdapterView.OnItemClickListener {

	private static final String TAG = "OrderListCompletedFragment";
	/**
	 * Holds the most recently created instance, because the constructor also stores itself here;
	 * releaseInstance clears it so the next getInstance builds a new one.
	 */
	private static OrderListCompletedFragment sFragment;

	public static OrderListCompletedFragment getInstance() {
		if (sFragment == null) {
			sFragment = new OrderListCompletedFragment();
		}
		return sFragment;

	}

	public static void releaseInstance() {
		if (sFragment != null) {
			sFragment = null;
		}
	}

	public OrderListCompletedFragment() {
		super();
		sFragment = this;
	}

	private MyOrderActivity mActivity;
	private XListView mListView;
	private LinearLayout mEmptyLayout;
	private ArrayList<OrderVo> mList;
	private OrderListAdapter mAdapter;
	/**
	 * The page last requested; it starts at 1 and is advanced before the request is sent.
	 */
	private int mPage = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initData();
	}

	/**
	 * Every time the tab is shown, the data is requested again from page 1.
	 */
	public void onShow() {
		super.onShow();
		Logger.d(TAG, "onShow");
		onRefresh();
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
		// mAdapter already exists at this point because onCreate runs before onCreateView.
		mListView.setAdapter(mAdapter);
		return layout;
	}

	private void initData() {
		mActivity = (MyOrderActivity) getActivity();
		mList = new ArrayList<OrderVo>();
		mAdapter = new OrderListAdapter(getActivity(), mList,
				2);

	}

	@Override
	public void onResume() {
		super.onResume();
		// Refreshes only while onShow has marked the tab shown, so a hidden tab sends no request
		// when it resumes.
		if (isShowing) {
			onRefresh();
		}
	}

	public void refreshFailed() {
		// Undoes the increment from onLoadMore so the same page is requested again. For example, a
		// failed page 3 leaves mPage at 2, and the next load-more asks for 3 again; page 1 stays
		// at 1.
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
		// If the view has not been created yet, the result is dropped and mList is left as it was.
		if (mListView != null) {
			mListView.stopRefresh(true);
			mListView.stopLoadMore();

			if (mPage == 1) {
				mList.clear();
			}

			if (list != null && list.size() > 0) {

				// Fewer than 10 rows is taken as the last page. For example, 7 rows turn load-more
				// off while 10 rows leave it on; a null or empty result also turns it off.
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
			// The row id, not the position, is the index into mList; rows with a negative id are
			// ignored.
			bundle.putSerializable("order_vo", mList.get((int) id));
			bundle.putInt("order_type", 2);
			mActivity.go2Activity("com.drarivan.activity.ORDER_DETAIL", bundle);
		}
	}

	@Override
	public void onRefresh() {
		// Fetches the host again, so refreshList uses the activity the fragment is attached to
		// now.
		mActivity = (MyOrderActivity) getActivity();
		mPage = 1;
		refreshList();
	}

	@Override
	public void onLoadMore() {
		mPage++;
		refreshList();
	}

	public void refreshList() {
		mActivity.getOrderLogic()
				.getOrders(2, mPage);
	}
}

/*
 * Shows the user's orders in three swipeable tabs, for uncompleted, completed and cancelled
 * orders, each backed by a fragment taken from a shared getInstance and released again in
 * onDestroy. The logic layer sends list results or errors to handleStateMessage, which routes each
 * pair of message codes to one fragment's refreshSuccess or refreshFailed. onTabSelected records
 * the position, hides the old fragment and shows the new one. onResume restores that position and
 * shows the current fragment again.
 */
package com.drarivan.mili.ui.activity.order;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.drarivan.mili.R;
import com.drarivan.mili.logic.IOrderLogic;
import com.drarivan.mili.model.vo.OrderVo;
import com.drarivan.mili.ui.activity.base.XBaseActivity;
import com.drarivan.mili.ui.adapter.order.OrderListPagerAdapter;
import com.drarivan.mili.ui.fragment.OrderListCancelFragment;
import com.drarivan.mili.ui.fragment.OrderListCompletedFragment;
import com.drarivan.mili.ui.fragment.OrderListUnCompletedFragment;
import com.drarivan.mili.ui.fragment.base.XBaseFragment;
import com.drarivan.mili.ui.view.viewpager.TabPageIndicator;
import com.drarivan.mili.util.ToastUtil;

import java.util.ArrayList;

/**
 * 我的订单界面
 */
public class MyOrderActivity extends XBaseActivity implements TabPageIndicator.OnTabSelectedListener{

	private ViewPager mViewPager;
	private TabPageIndicator mIndicator;
	private OrderListPagerAdapter mAdapter;
	private ArrayList<Fragment> mList;
	private OrderListUnCompletedFragment mUnCompletedFragment;
	private OrderListCompletedFragment mCompletedFragment;
	private OrderListCancelFragment mCancelFragment;
	/**
	 * The last selected tab, restored in onResume. Position 0 is the uncompleted tab.
	 */
	private int mCurPosition = 0;
	private IOrderLogic orderLogic;
	/**
	 * The fragment currently treated as visible. It is null until the first tab selection.
	 */
	private XBaseFragment mCurrentFragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initData();
	}

	private void initView() {
		setTitleStyle(getString(R.string.my_orders), true);
		setContentView(R.layout.activity_my_order);
		mViewPager = (ViewPager) findViewById(R.id.my_order_viewpager);
		mIndicator = (TabPageIndicator) findViewById(R.id.my_order_indicator);
	}

	private void initData() {
		mList = new ArrayList<Fragment>();
		mUnCompletedFragment = OrderListUnCompletedFragment.getInstance();
		mCompletedFragment = OrderListCompletedFragment.getInstance();
		mCancelFragment = OrderListCancelFragment.getInstance();
		// The order of the adds fixes the tab positions: 0 uncompleted, 1 completed, 2 cancelled,
		// matching the switch in onTabSelected.
		mList.add(mUnCompletedFragment);
		mList.add(mCompletedFragment);
		mList.add(mCancelFragment);
		mAdapter = new OrderListPagerAdapter(getBaseContext(), getSupportFragmentManager(), mList);
		mViewPager.setAdapter(mAdapter);
		// The indicator is bound only after the pager has its adapter.
		mIndicator.setViewPager(mViewPager);
		mIndicator.setOnTabSelectedListener(this);
	}
	
	@Override
    public void handleStateMessage(Message msg) {
        switch (msg.what) {
	        // Codes come in success and failure pairs, one pair per fragment. A null list on
	        // success is ignored, while a failure shows the message and calls that fragment's
	        // refreshFailed.
	        case 80000013:
	        	ArrayList<OrderVo> completedList = (ArrayList<OrderVo>) msg.obj;
	        	if(completedList != null) {
	        		mCompletedFragment.refreshSuccess(completedList);
	        	}
	        	break;
	        case 80000014:
	        	ToastUtil.showMessage((String) msg.obj);
	        	mCompletedFragment.refreshFailed();
	        	break;
	        case 80000015:
	        	ArrayList<OrderVo> unCompletedList = (ArrayList<OrderVo>) msg.obj;
	        	if(unCompletedList != null) {
	        		mUnCompletedFragment.refreshSuccess(unCompletedList);
	        	}
	        	break;
	        case 80000016:
	        	ToastUtil.showMessage((String) msg.obj);
	        	mUnCompletedFragment.refreshFailed();
	        	break;
	        case 80000017:
	        	ArrayList<OrderVo> cancelList = (ArrayList<OrderVo>) msg.obj;
	        	if(cancelList != null) {
	        		mCancelFragment.refreshSuccess(cancelList);
	        	}
	        	break;
	        case 80000018:
	        	ToastUtil.showMessage((String) msg.obj);
	        	mCancelFragment.refreshFailed();
	        	break;
	        default:
	            break;
        }
    }
	
	public IOrderLogic getOrderLogic() {
		return orderLogic;
	}

	public void setOrderLogic(IOrderLogic orderLogic) {
		this.orderLogic = orderLogic;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// On every return to the foreground, this reselects the remembered tab and calls onShow on
		// the current fragment again.
		mViewPager.setCurrentItem(mCurPosition);
		if(mCurrentFragment != null){
			mCurrentFragment.onShow();
		}
	}
	
	@Override
	protected void onDestroy() {
		// Clears the list and releases each fragment's shared instance before the base class
		// teardown runs.
		mList.clear();
		OrderListUnCompletedFragment.releaseInstance();
		OrderListCompletedFragment.releaseInstance();
		OrderListCancelFragment.releaseInstance();
		super.onDestroy();
	}

	@Override
	public void onTabSelected(int position) {
		mCurPosition = position;
		// The old fragment is hidden before the new one is chosen, so onHide and onShow always
		// come in that order.
		if(mCurrentFragment != null){
			mCurrentFragment.onHide();
		}
		switch (position) {
		case 0:
			mCurrentFragment = mUnCompletedFragment;
			break;
		case 1:
			mCurrentFragment =mCompletedFragment;
			break;
		case 2:
			mCurrentFragment = mCancelFragment;
			break;
		default:
			break;
		}
		// A position outside 0 to 2 keeps the previous fragment, which is shown again.
		mCurrentFragment.onShow();
	}

}

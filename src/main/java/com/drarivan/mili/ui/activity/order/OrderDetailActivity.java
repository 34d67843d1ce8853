/*
 * Shows the details of one order that arrives in the launching intent, and lets the user cancel it
 * or pay for it. The pay button takes one of three paths, chosen by the order's pay id: balance,
 * WeChat or Alipay. Results come back in three ways: the Alipay result reaches mHandler,
 * logic-layer results reach handleStateMessage, and WeChat success arrives as a local broadcast
 * that then calls wxPayOrder. accountLogic and orderLogic are only assigned through their setters,
 * and the click, handler and receiver code calls them, so they must be set before those run.
 */
package com.drarivan.mili.ui.activity.order;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarivan.mili.R;
import com.drarivan.mili.config.XSharePrefencesManager;
import com.drarivan.mili.logic.IAccountLogic;
import com.drarivan.mili.logic.IOrderLogic;
import com.drarivan.mili.model.vo.GoodsVo;
import com.drarivan.mili.model.vo.OrderGoodsVo;
import com.drarivan.mili.model.vo.OrderVo;
import com.drarivan.mili.ui.activity.base.XBaseActivity;
import com.drarivan.mili.ui.adapter.order.OrderDetailGoodsAdapter;
import com.drarivan.mili.ui.view.ScrollListView;
import com.drarivan.mili.util.TimeUtil;
import com.drarivan.mili.util.ToastUtil;
import com.drarivan.mili.util.alipay.AlipayUtil;
import com.drarivan.mili.util.alipay.Result;
import com.drarivan.mili.util.wxpay.GetPrepayIdTask;

import java.text.NumberFormat;
import java.util.List;

public class OrderDetailActivity extends XBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, OrderDetailGoodsAdapter.OnOrderDetailGoodsListClickListener {

	private OrderVo mOrder;
	private int mOrderType;

	private TextView mOrderNoTv;
	private TextView mOrderStatusTv;
	private TextView mAllSumTv;
	private TextView mPayTypeTv;
	private TextView mPayStatusTv;
	private TextView mAddTimeTv;
	private TextView mAddressNameTv;
	private TextView mAddressDetailTv;
	private TextView mBillHeaderTv;
	private TextView mNoticeTv;
	private TextView mGoodsSumTv;
	private TextView mShipCostTv;
	private TextView mCouponDeduceTv;
	private Button mPayBtn;
	private Button mCancelBtn;

	private ScrollListView mGoodsLv;
	private OrderDetailGoodsAdapter mGoodsAdapter;
	private List<OrderGoodsVo> mGoodsList;

	private RelativeLayout mBottomLayout;

	private IAccountLogic accountLogic;
	private IOrderLogic orderLogic;

	/**
	 * Receives Alipay results posted by AlipayUtil.pay. What 1 carries a raw result string that
	 * Result parses; what 2 carries a check result that is only shown as a toast.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: {
				Result resultObj = new Result((String) msg.obj);
				String resultStatus = resultObj.resultStatus;

				// On success the pay and cancel bar is hidden at once, before any server
				// confirmation, and user info is refreshed, skipping the refresh when no user id
				// is stored (the default 0).
				if (TextUtils.equals(resultStatus, "9000")) {
					mBottomLayout.setVisibility(View.GONE);
					
					int user_id = XSharePrefencesManager.get("user_id", 0);
					// 获取用户信息
					if (user_id != 0) {
						accountLogic.getUserInfo(user_id);
					}
				} else {
					// 判断resultStatus 为非“9000”则代表可能支付失败
					// “8000”代表支付结果还在等待确认
					if (TextUtils.equals(resultStatus, "8000")) {
						ToastUtil.showMessage("支付结果确认中");

					} else {
						// 其他值判断为支付失败
						ToastUtil.showMessage("支付失败");
					}
				}
				break;
			}
			case 2: {
				ToastUtil.showMessage("检查结果为：" + msg.obj);
				break;
			}
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must run first because initData writes into the views it looks up; if initData
		// finishes early, those views are simply left empty.
		initView();
		initData();
	}

	private void initView() {
		setTitleStyle(getString(R.string.order_detail), true);
		setContentView(R.layout.activity_order_detail);

		mOrderNoTv = (TextView) findViewById(R.id.order_detail_no_tv);
		mOrderStatusTv = (TextView) findViewById(R.id.order_detail_status_tv);
		mAllSumTv = (TextView) findViewById(R.id.order_detail_pay_sum_tv);
		mPayTypeTv = (TextView) findViewById(R.id.order_detail_pay_type_tv);
		mPayStatusTv = (TextView) findViewById(R.id.order_detail_pay_status_tv);
		mAddTimeTv = (TextView) findViewById(R.id.order_detail_add_time_tv);
		mAddressNameTv = (TextView) findViewById(R.id.order_detail_address_consignee_tv);
		mAddressDetailTv = (TextView) findViewById(R.id.order_detail_address_tv);
		mBillHeaderTv = (TextView) findViewById(R.id.order_detail_bill_header_tv);
		mNoticeTv = (TextView) findViewById(R.id.order_detail_notice_tv);
		mGoodsSumTv = (TextView) findViewById(R.id.order_detail_goods_sum_tv);
		mShipCostTv = (TextView) findViewById(R.id.order_detail_ship_cost_tv);
		mCouponDeduceTv = (TextView) findViewById(R.id.order_detail_deduce_coupon_tv);

		mBottomLayout = (RelativeLayout) findViewById(R.id.order_detail_bottom_layout);

		mCancelBtn = (Button) findViewById(R.id.order_detail_cancel_btn);
		mCancelBtn.setOnClickListener(this);
		mPayBtn = (Button) findViewById(R.id.order_detail_pay_btn);
		mPayBtn.setOnClickListener(this);

		mGoodsLv = (ScrollListView) findViewById(R.id.order_detail_goods_lv);

	}

	private void initData() {
		Bundle extras = getIntent().getExtras();

		// The order arrives serialized under "order_vo"; the type arrives under "order_type", and
		// getInt gives 0 when that key is absent.
		OrderVo vo = (OrderVo) extras.getSerializable("order_vo");
		int type = extras.getInt("order_type");

		if (vo == null) {
			finish();
			return;
		} else {
			this.mOrder = vo;
			this.mOrderType = type;
		}

		mGoodsList = mOrder.getOrderGoods();
		// The adapter gets the same list instance, so positions in the list view index straight
		// into mGoodsList in onItemClick.
		mGoodsAdapter = new OrderDetailGoodsAdapter(getBaseContext(), mGoodsList, type);
		mGoodsAdapter.setOnOrderDetailGoodsListClickListener(this);

		mGoodsLv.setAdapter(mGoodsAdapter);
		mGoodsLv.setOnItemClickListener(this);

		mOrderNoTv.setText(getString(R.string.order_no) + mOrder.getOrder_sn());

		String status = "";
		// Cancellation outranks payment: an order with order_status 2 and pay_status 2 shows as
		// cancelled, not completed.
		if (mOrder.getOrder_status() == 2) {
			status = getString(R.string.order_status_cancel);
		} else {
			if (mOrder.getPay_status() == 2) {
				status = getString(R.string.order_status_completed);
			} else {
				status = getString(R.string.order_status_sending);
			}
		}
		mOrderStatusTv.setText(status);

		// Grouping is turned off, so 12345.6 shows as "12345.6" rather than "12,345.6"; the
		// default format also caps the fraction digits.
		NumberFormat nf = NumberFormat.getInstance();
		nf.setGroupingUsed(false);

		mAllSumTv.setText("￥" + nf.format(mOrder.getOrder_amount()));
		mPayTypeTv.setText(mOrder.getPay_name());

		String pay_status = "";
		if (mOrder.getPay_status() == 2) {
			pay_status = getString(R.string.order_status_paid);
			// INVISIBLE rather than GONE keeps the button's space, so the rest of the bottom bar
			// does not move.
			mPayBtn.setVisibility(View.INVISIBLE);
		} else {
			pay_status = getString(R.string.order_status_paying);
			mPayBtn.setVisibility(View.VISIBLE);
		}
		mPayStatusTv.setText(pay_status);
		mAddTimeTv.setText(TimeUtil.longDate2String(mOrder.getAdd_time()));

		mAddressNameTv.setText(mOrder.getConsignee());

		mAddressDetailTv.setText(mOrder.getAddress());

		if (TextUtils.isEmpty(mOrder.getInv_content())) {
			mBillHeaderTv.setText(R.string.order_no_bill);
		} else {
			mBillHeaderTv.setText(mOrder.getInv_content());
		}

		if (TextUtils.isEmpty(mOrder.getPostscript())) {
			mNoticeTv.setText(R.string.order_no_bill);
		} else {
			mNoticeTv.setText(mOrder.getPostscript());
		}

		mGoodsSumTv.setText("￥" + nf.format(mOrder.getGoods_amount()));
		// Shipping fee and bonus are concatenated directly, so they use Java's default number text
		// instead of nf.
		mShipCostTv.setText("￥" + mOrder.getShipping_fee());
		mCouponDeduceTv.setText("-￥" + mOrder.getBonus());

		// For order types 2 and 3 the whole cancel and pay bar is hidden, whatever the pay status.
		if (mOrderType == 3 || mOrderType == 2) {
			mBottomLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void handleStateMessage(Message msg) {
		// Codes 80000023, 80000027 and 80000029 each show the same success toast and close the
		// screen, as 80000007 does with its own toast. The even codes paired with them show the
		// message text carried in msg.obj and keep the screen open.
		switch (msg.what) {
		case 80000007:
			ToastUtil.showMessage(R.string.toast_cancel_order_success);
			finish();
			break;
		case 80000008:
			ToastUtil.showMessage((String) msg.obj);
			break;
		case 80000023:
			ToastUtil.showMessage("订单成功支付");
			finish();
			break;
		case 80000024:
			ToastUtil.showMessage((String) msg.obj);
			break;
		case 80000027:
			ToastUtil.showMessage("订单成功支付");
			finish();
			break;
		case 80000028:
			ToastUtil.showMessage((String) msg.obj);
			break;
		case 80000029:
			ToastUtil.showMessage("订单成功支付");
			finish();
			break;
		case 80000030:
			ToastUtil.showMessage((String) msg.obj);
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
	public void onClick(View v) {
		switch (v.getId()) {
		// 取消订单
		case R.id.order_detail_cancel_btn:
			// The result comes back asynchronously through handleStateMessage; nothing changes on
			// screen here.
			orderLogic.cancelOrder(mOrder.getOrder_id());
			break;
		// 支付
		case R.id.order_detail_pay_btn:
			// 余额支付
			if (mOrder.getPay_id() == 1) {
				if (verifyLogin()) {
					orderLogic.payByBalance(mOrder.getOrder_sn());
				}
			}
			// 微信支付
			else if (mOrder.getPay_id() == 2) {
				if (verifyLogin()) {
					// The amount is converted to the smallest currency unit and rounded, so 19.9
					// becomes 1990; it is passed to the task as a string.
					int fee = Math.round(mOrder.getOrder_amount() * 100);
					new GetPrepayIdTask(this, fee + "", mOrder.getOrder_sn()).execute();
				}
			}
			// 支付宝支付
			else if (mOrder.getPay_id() == 4) {
				if (verifyLogin()) {
					// The result is posted to mHandler, which is the only path that hides the
					// bottom bar after an Alipay payment.
					AlipayUtil.pay(this, mHandler, "http://203.0.113.15:8080/miliapp/control/order/payController/alipay_pay.do", mOrder.getOrder_amount(), mOrder.getOrder_sn());
				}
			}

			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> lv, View item, int position, long index) {
		// ListView reports a negative id for rows that have no adapter id, such as headers or
		// footers, so those clicks are ignored.
		if (index >= 0) {
			Bundle extras = new Bundle();
			GoodsVo vo = new GoodsVo();
			// Only the goods id is copied into a fresh GoodsVo; the detail screen must load the
			// rest itself.
			vo.setGoods_id(mGoodsList.get((int) index).getGoods_id());
			extras.putSerializable("goods_vo", vo);
			go2Activity("com.drarivan.activity.GOODSDETAIL", extras);
		}
	}

	@Override
	public void onCommentClick(OrderGoodsVo vo) {

		GoodsVo goods = new GoodsVo();
		goods.setGoods_id(vo.getGoods_id());
		// The comment flag is passed along with the id, so the comment screen can tell whether
		// this item has already been commented on.
		goods.setIs_comment(vo.getIs_comment());
		Bundle extras = new Bundle();
		extras.putSerializable("goods_vo", goods);
		go2Activity("com.drarivan.activity.GOODS_COMMENT", extras);

	}

	private BroadcastReceiver mWxPayReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			// A WeChat payment only reports success locally; this asks the order logic to settle
			// the order by its serial number, and the outcome arrives later in handleStateMessage.
			if (intent.getAction().equals("wx_pay_success")) {
				orderLogic.wxPayOrder(mOrder.getOrder_sn());
			}
		}
	};

	@Override
	protected void onStart() {
		super.onStart();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("wx_pay_success");
		// Registered in onStart and removed in onStop, so a success broadcast sent while the
		// screen is stopped is not received here.
		LocalBroadcastManager.getInstance(this).registerReceiver(mWxPayReceiver, intentFilter);

	}

	@Override
	protected void onStop() {
		super.onStop();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mWxPayReceiver);
	}

	public IAccountLogic getAccountLogic() {
		return accountLogic;
	}

	public void setAccountLogic(IAccountLogic accountLogic) {
		this.accountLogic = accountLogic;
	}

}

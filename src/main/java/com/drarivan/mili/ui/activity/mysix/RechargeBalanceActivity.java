/*
 * Lets a logged-in user top up their balance, either by picking a preset recharge item from a list
 * or by typing a custom amount, and pays through Alipay or WeChat Pay. initData asks the order
 * logic for the item list, and the list comes back later through handleStateMessage. Clicks go to
 * pay, which builds an order key from the item id or the amount plus the stored user id, pads it
 * to 16 characters and hands it to the chosen payment SDK. Alipay replies come back on mHandler.
 * WeChat success arrives as a local broadcast, which is only heard between onStart and onStop. A
 * confirmed payment ends with a reload of the user info.
 */
package com.drarivan.mili.ui.activity.mysix;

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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.drarivan.mili.R;
import com.drarivan.mili.config.XSharePrefencesManager;
import com.drarivan.mili.logic.IAccountLogic;
import com.drarivan.mili.logic.IOrderLogic;
import com.drarivan.mili.model.vo.RechargeItemVo;
import com.drarivan.mili.ui.activity.base.XBaseActivity;
import com.drarivan.mili.ui.adapter.usercenter.RechargeItemAdapter;
import com.drarivan.mili.util.ToastUtil;
import com.drarivan.mili.util.alipay.AlipayUtil;
import com.drarivan.mili.util.alipay.Result;
import com.drarivan.mili.util.wxpay.GetPrepayIdTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 充值
 */
public class RechargeBalanceActivity extends XBaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	public static final int PAY_ALI = 1;
	public static final int PAY_WX = 2;
	/**
	 * The chosen payment channel, read by pay(); onClick keeps it in step with the two check
	 * boxes.
	 */
	private int mPayType = PAY_ALI;
	private LinearLayout mAlipayLayout;
	private LinearLayout mWxPayLayout;
	private ImageView mRechargeBtn;
	private EditText mPayEt;
	private List<RechargeItemVo> mList;
	private RechargeItemAdapter mAdapter;
	private ListView mListView;
	private IOrderLogic orderLogic;
	private IAccountLogic accountLogic;
	private CheckBox mAlipayCb;
	private CheckBox mWeixinCb;

	/**
	 * Receives the replies that AlipayUtil.pay posts to it. A no-argument Handler binds to the
	 * looper of the thread that builds the activity.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: {
				// Result parses the raw string in msg.obj, and only resultStatus is used. "9000"
				// reloads the user info so the new balance shows, "8000" shows a
				// pending-confirmation toast, and any other status is reported as a failure.
				Result result = new Result((String) msg.obj);
				String resultStatus = result.resultStatus;
                if(TextUtils.equals(resultStatus, "9000")){
                	int user_id = XSharePrefencesManager.get("user_id", 0);
					// A stored id of 0 means nobody is logged in, so nothing is reloaded.
					if(user_id != 0) {
						accountLogic.getUserInfo(user_id);
					}
                }else if(TextUtils.equals(resultStatus, "8000")){
                	ToastUtil.showMessage("支付结果确认中");
                }else{
                	ToastUtil.showMessage("支付失败");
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
		};
	};
	private BroadcastReceiver mWxPayReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the "wx_pay_success" action is handled. It reports mOrderSn, the unpadded key
			// from the last pay() call, to the server.
			if(intent.getAction().equals("wx_pay_success")) {
				orderLogic.wxPayRecharge(mOrderSn);
			}
		}
	};
	/**
	 * The order key from the last pay() call before padding, such as "50_1024". It is null until
	 * pay has run.
	 */
	private String mOrderSn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initData();
	}

	private void initView() {
		setTitleStyle(getString(R.string.recharge_balance), true);
		setContentView(R.layout.activity_recharge_balance);
		mAlipayLayout = (LinearLayout) findViewById(R.id.recharge_balance_alipay_layout);
		mWxPayLayout = (LinearLayout) findViewById(R.id.recharge_balance_wx_layout);
		mAlipayLayout.setOnClickListener(this);
		mWxPayLayout.setOnClickListener(this);
		mAlipayCb = (CheckBox) findViewById(R.id.recharge_balance_alipay_cb);
		// Alipay is preselected here so that the default mPayType and the check boxes agree.
		mAlipayCb.setChecked(true);
		mAlipayCb.setOnClickListener(this);
		mPayEt = (EditText) findViewById(R.id.recharge_balance_et);
		mPayType = PAY_ALI;
		mWeixinCb = (CheckBox) findViewById(R.id.recharge_balance_wx_cb);
		mWeixinCb.setChecked(false);
		mWeixinCb.setOnClickListener(this);
		mRechargeBtn = (ImageView) findViewById(R.id.recharge_balance_btn);
		mListView = (ListView) findViewById(R.id.recharge_balance_lv);
	}

	private void initData() {
		mList = new ArrayList<RechargeItemVo>();
		mAdapter = new RechargeItemAdapter(getBaseContext(), mList);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		mRechargeBtn.setOnClickListener(this);
		// The items arrive later as a message in handleStateMessage. orderLogic is only assigned
		// through setOrderLogic and is used here without a check.
		orderLogic.getRechargeItem();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Tapping either the row or its box selects that channel and clears the other box, so one
		// box stays checked.
		case R.id.recharge_balance_alipay_layout:
		case R.id.recharge_balance_alipay_cb:
			mPayType = PAY_ALI;
			mAlipayCb.setChecked(true);
			mWeixinCb.setChecked(false);
			break;
		case R.id.recharge_balance_wx_layout:
		case R.id.recharge_balance_wx_cb:
			mPayType = PAY_WX;
			mAlipayCb.setChecked(false);
			mWeixinCb.setChecked(true);
			break;
		case R.id.recharge_balance_btn:
			String num = mPayEt.getText().toString().trim();
			if (!TextUtils.isEmpty(num)) {
				// On the custom-amount path, rec_id -1 tells pay to key the order by amount, and a
				// separate notify endpoint is used.
				pay(mPayType, Integer.valueOf(num), -1,
						"http://203.0.113.15:8080/miliapp/control/order/payController/alipay_recharge_custom.do");
			} else {
				ToastUtil.showMessage(R.string.toast_please_input_all);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void handleStateMessage(Message msg) {
		switch (msg.what) {
		// 获取充值列表
		case 80000019:
			List<RechargeItemVo> list = (List<RechargeItemVo>) msg.obj;
			// A null or empty list leaves the current items as they are. mList is replaced so that
			// onItemClick indexes the same list the adapter shows.
			if (list != null && list.size() > 0) {
				mList = list;
				mAdapter.setList(mList);
				mAdapter.notifyDataSetChanged();
			}
			break;
		case 80000020:
			ToastUtil.showMessage((String) msg.obj);
			break;
		// 支付宝 充值余额成功
		case 80000025:
			// The success message for the Alipay recharge reloads the user info so the new balance
			// shows.
			int user_id = XSharePrefencesManager.get("user_id", 0);
			if(user_id != 0) {
				accountLogic.getUserInfo(user_id);
			}
			break;
		case 80000026:
			ToastUtil.showMessage((String) msg.obj);
			break;
		// 微信 充值余额成功
		case 80000031:
			// The WeChat recharge success, reached through mWxPayReceiver's wxPayRecharge call,
			// also reloads the user info.
			int my_user_id = XSharePrefencesManager.get("user_id", 0);
			if(my_user_id != 0) {
				accountLogic.getUserInfo(my_user_id);
			}
			break;
		case 80000032:
			ToastUtil.showMessage((String) msg.obj);
			break;
		default:
			break;
		}
	}

	public IOrderLogic getOrderLogic() {
		return orderLogic;
	}

	/**
	 * Both logic fields are assigned only through these setters and are dereferenced without null
	 * checks.
	 */
	public void setOrderLogic(IOrderLogic orderLogic) {
		this.orderLogic = orderLogic;
	}

	public IAccountLogic getAccountLogic() {
		return accountLogic;
	}

	public void setAccountLogic(IAccountLogic accountLogic) {
		this.accountLogic = accountLogic;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// A preset item charges its process amount, truncated to whole yuan, and keys the order by
		// the item's rec_id.
		pay(mPayType, (int) mList.get(position).getProcess_amount(), mList.get(
				position).getRec_id(),
				"http://203.0.113.15:8080/miliapp/control/order/payController/alipay_recharge.do");
	}

	/**
	 * 支付的入口
	 * 
	 * @param type
	 *            1为支付宝、2为微信
	 * @param price
	 *            价格 (单位：元)
	 * @param rec_id
	 *            充值品id
	 */
	private void pay(int type, int price, int rec_id, String notify_url) {
		int user_id = XSharePrefencesManager.get("user_id", 0);
		// A user id of 0 means nobody is logged in, so the login screen opens instead of a
		// payment.
		if (user_id != 0) {
			StringBuffer sb = new StringBuffer();
			// For example, a custom 50 by user 1024 gives "50_1024", and item 7 gives "7_1024".
			if(rec_id == -1){
				sb.append(price + "_" + user_id);
			}else{
				sb.append(rec_id + "_" + user_id);
			}
			mOrderSn = sb.toString();
			int length = sb.length();
			// "50_1024" has 7 characters, so remainder is 9, and "_" plus 8 random digits make 16.
			// A key of 16 or more characters is not changed. Only the padded string reaches the
			// SDK.
			if (length < 16) {// 补齐16位
				int remainder = 16 - length;
				sb.append("_");
				for (int i = 0; i < remainder - 1; i++) {
					sb.append(new Random().nextInt(10));
				}
			}
			// This branches on mPayType rather than type, but every caller passes mPayType as
			// type, so the two agree.
			if (mPayType == PAY_ALI) {
				ToastUtil.showMessage("调用支付宝支付中...");
				AlipayUtil.pay(RechargeBalanceActivity.this, mHandler, notify_url,
						price, sb.toString());
			} else if (mPayType == PAY_WX) {
				ToastUtil.showMessage("调用微信支付中...");
				// The price is in yuan, so price * 100 passes the amount in fen as a string; for
				// example, 50 becomes "5000".
				new GetPrepayIdTask(RechargeBalanceActivity.this, String.valueOf(price * 100), sb.toString()).execute();
			}
		} else {
			go2Activity("com.drarivan.activity.LOGIN");
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The receiver is registered here and removed in onStop, so a success broadcast sent while
		// the activity is stopped is missed.
		IntentFilter filter = new IntentFilter();
		filter.addAction("wx_pay_success");
		LocalBroadcastManager.getInstance(this).registerReceiver(mWxPayReceiver, filter);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mWxPayReceiver);
	}
}

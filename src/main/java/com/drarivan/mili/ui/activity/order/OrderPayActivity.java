/*
 * Shows a submitted order's summary and starts paying it according to the order's pay_id. Balance
 * payment goes through orderLogic, WeChat payment starts a GetPrepayIdTask, and Alipay payment
 * goes through AlipayUtil, which is handed mHandler. Results come back by three routes: mHandler
 * for Alipay status strings, handleStateMessage for success and failure codes from the logic
 * layer, and the local "wx_pay_success" broadcast, which asks orderLogic to settle the WeChat
 * payment. The order arrives as the "order_vo" extra, and orderLogic and accountLogic must be set
 * through the setters before any payment step runs.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.idea.xbox.component.logger.Logger;
import com.drarivan.mili.R;
import com.drarivan.mili.config.XApplication;
import com.drarivan.mili.config.XSharePrefencesManager;
import com.drarivan.mili.logic.IAccountLogic;
import com.drarivan.mili.logic.IOrderLogic;
import com.drarivan.mili.model.vo.OrderVo;
import com.drarivan.mili.ui.activity.base.XBaseActivity;
import com.drarivan.mili.util.TimeUtil;
import com.drarivan.mili.util.ToastUtil;
import com.drarivan.mili.util.alipay.AlipayUtil;
import com.drarivan.mili.util.alipay.Result;
import com.drarivan.mili.util.image.ImageLoader;
import com.drarivan.mili.util.wxpay.GetPrepayIdTask;

import java.text.NumberFormat;

public class OrderPayActivity extends XBaseActivity implements View.OnClickListener{
	
	private LinearLayout mTitleLayout;
	private ImageView mGoodsIv;
	private TextView mNoTv;
	private TextView mTimeTv;
	private TextView mSumTv;
	private TextView mStatusTv;
	private TextView mPayTypeTv;
	private TextView mBottom01Tv;
	private TextView mBottom02Tv;
	private Button mGoHomeBtn;
	private Button mPayBtn;
	
	private OrderVo mOrder;
	private ImageLoader mImageLoader;

	/**
	 * Message 1 carries an Alipay result string that Result parses into resultStatus, and message
	 * 2 carries a check result that is only shown as a toast. On success it reloads the user info
	 * and finishes without opening the home screen, unlike the success paths in
	 * handleStateMessage.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: {
				Result resultObj = new Result((String) msg.obj);
				String resultStatus = resultObj.resultStatus;
				
				Logger.d("GsonRequest", "resultObj--->>>" + resultObj);
				// resultStatus 为"9000"代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					// 支付成功 重新获取用户信息
					int user_id = XSharePrefencesManager.get("user_id", 0);
					// A user_id of 0 is the default when no id is stored, so the refresh is
					// skipped for a user who is not stored.
					if (user_id != 0) {
						accountLogic.getUserInfo(user_id);
					}
					
					finish();

				} else if (TextUtils.equals(resultStatus, "8000")) {
					// "8000" 代表支付结果还在确认中
					ToastUtil.showMessage("支付结果确认中");
				} else {
					// 其他值代表支付失败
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
		}
	};

	private IOrderLogic orderLogic;
	private IAccountLogic accountLogic;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initData();
	}

	private void initView() {
		setTitleStyle(getString(R.string.toast_submit_order_success), true);
		setContentView(R.layout.activity_order_pay);
		
		mTitleLayout = (LinearLayout) findViewById(R.id.order_pay_title_layout);
		// The title area is a quarter of the window height, e.g. 1920 px gives 480. The goods
		// image is a square of 7/16 of the width, multiplied before the integer division, e.g.
		// 1080*7 = 7560, and 7560/16 = 472.
		int height = XApplication.getApp().getmWindowHeight()/4;
		LinearLayout.LayoutParams title_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
		mTitleLayout.setLayoutParams(title_params);
		
		mGoodsIv = (ImageView) findViewById(R.id.order_pay_goods_iv);
		int size = XApplication.getApp().getmWindowWidth()*7/16;
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
		mGoodsIv.setLayoutParams(params);
		
		mNoTv = (TextView) findViewById(R.id.order_pay_no_tv);
		mTimeTv = (TextView) findViewById(R.id.order_pay_time_tv);
		mSumTv = (TextView) findViewById(R.id.order_pay_sum_tv);
		mStatusTv = (TextView) findViewById(R.id.order_pay_status_tv);
		mPayTypeTv = (TextView) findViewById(R.id.order_pay_type_tv);
		mBottom01Tv = (TextView) findViewById(R.id.order_pay_bottom_01_tv);
		mBottom02Tv = (TextView) findViewById(R.id.order_pay_bottom_02_tv);
		
		mGoHomeBtn = (Button) findViewById(R.id.order_pay_gohome_btn);
		mPayBtn = (Button) findViewById(R.id.order_pay_btn);
		mGoHomeBtn.setOnClickListener(this);
		mPayBtn.setOnClickListener(this);
	}

	private void initData() {
		// getExtras() must not be null. When the "order_vo" extra is missing, the else branch
		// finishes the screen.
		mOrder = (OrderVo) getIntent().getExtras().getSerializable("order_vo");
		mImageLoader = new ImageLoader(getBaseContext());
		
		if (mOrder != null) {
			
			mImageLoader.loadImage(mOrder.getGoods_img(), mGoodsIv, R.drawable.bg_img_goods_list);//加载商品显示图片
			mNoTv.setText(getString(R.string.order_no) + mOrder.getOrder_sn());//订单编号
			mTimeTv.setText(TimeUtil.longDate2String(mOrder.getAdd_time()));//提交订单时间
			// Grouping is off so that 1234.5 shows as ￥1234.5 rather than ￥1,234.5 in locales that
			// group digits.
			NumberFormat nf = NumberFormat.getInstance();
			nf.setGroupingUsed(false);
			mSumTv.setText("￥" + nf.format(mOrder.getOrder_amount()));//订单总支付金额
			mPayTypeTv.setText(mOrder.getPay_name());//支付方式名称
			
			// Only pay_id 5 changes the screen. Pay_id 1 and every other id set the same label and
			// show both bottom texts.
			if (mOrder.getPay_id() == 5) {// 无需在线支付
				mPayBtn.setText(R.string.order_i_see);
				mBottom01Tv.setVisibility(View.INVISIBLE);
				mBottom02Tv.setVisibility(View.INVISIBLE);
			} else if (mOrder.getPay_id() == 1) {// 使用余额支付
				mPayBtn.setText(R.string.order_pay);
				mBottom01Tv.setVisibility(View.VISIBLE);
				mBottom02Tv.setVisibility(View.VISIBLE);
			} else {// 其他
				mPayBtn.setText(R.string.order_pay);
				mBottom01Tv.setVisibility(View.VISIBLE);
				mBottom02Tv.setVisibility(View.VISIBLE);
			}
		} else {
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.order_pay_gohome_btn:
			finish();
			go2Activity("com.drarivan.activity.HOME");
			break;
		case R.id.order_pay_btn:
			// Pay_id 5 only goes home. Ids other than 5, 1, 2 and 4 do nothing when the button is
			// pressed.
			if (mOrder.getPay_id() == 5) {// 无需在线支付
				finish();
				go2Activity("com.drarivan.activity.HOME");
			} else if (mOrder.getPay_id() == 1) {// 使用余额支付
				if (verifyLogin()) {
					orderLogic.payByBalance(mOrder.getOrder_sn());
				}
			} else if (mOrder.getPay_id() == 2) {// 使用微信支付
				if (verifyLogin()) {
					// The amount is sent in cents, rounded to the nearest whole number, e.g. 12.34
					// times 100 gives about 1233.9999, which rounds to 1234 and becomes "1234".
					String total_fee = Math.round(mOrder.getOrder_amount()*100)+"";
					new GetPrepayIdTask(this, total_fee, mOrder.getOrder_sn()).execute();
				}
			} else if (mOrder.getPay_id() == 4) {// 使用支付宝支付
				if (verifyLogin()) {
					AlipayUtil.pay(this, mHandler, "http://203.0.113.10:8080/miliapp/control/order/payController/alipay_pay.do", mOrder.getOrder_amount(), mOrder.getOrder_sn());
				}
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void handleStateMessage(Message msg) {
		// The codes come in success and failure pairs. Each success code toasts, finishes and
		// opens home, and each failure code shows msg.obj, which must be a String.
		switch (msg.what) {
		case 80000023: {//订单支付成功
			ToastUtil.showMessage("订单成功提交");
			finish();
			go2Activity("com.drarivan.activity.HOME");
			break;
		}
		case 80000024: {//订单支付失败后，返回信息
			ToastUtil.showMessage((String)msg.obj);
			break;
		}
		case 80000027: {//订单支付成功
			ToastUtil.showMessage("订单成功提交");
			finish();
			go2Activity("com.drarivan.activity.HOME");
			break;
		}
		case 80000028: {//订单支付失败后，返回信息
			ToastUtil.showMessage((String)msg.obj);
			break;
		}
		case 80000029: {//订单支付成功
			ToastUtil.showMessage("订单成功提交");
			finish();
			go2Activity("com.drarivan.activity.HOME");
			break;
		}
		case 80000030: {//订单支付失败后，返回信息
			ToastUtil.showMessage((String)msg.obj);
			break;
		}
		default:
			break;
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// The receiver is registered in onStart and removed in onStop, so a WeChat success
		// broadcast is handled only while the activity is started, and one sent while it is
		// stopped is missed.
		IntentFilter intentFilter = new IntentFilter();  
		intentFilter.addAction("wx_pay_success");
		LocalBroadcastManager.getInstance(this).registerReceiver(mWxPayReceiver, intentFilter);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mWxPayReceiver);
	}
	
	private BroadcastReceiver mWxPayReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Settles the WeChat payment for this order's sn through orderLogic. mOrder is set in
			// initData, because a null order finishes the screen there.
			if(intent.getAction().equals("wx_pay_success")){
				orderLogic.wxPayOrder(mOrder.getOrder_sn());
			}
		}
		
	};

	// Getter & Setter
	
	
	public IOrderLogic getOrderLogic() {
		return orderLogic;
	}
	public void setOrderLogic(IOrderLogic orderLogic) {
		this.orderLogic = orderLogic;
	}
	public IAccountLogic getAccountLogic() {
		return accountLogic;
	}
	public void setAccountLogic(IAccountLogic accountLogic) {
		this.accountLogic = accountLogic;
	}
}

/*
 * Lists the payment methods passed in as "request_payment_list", along with the order total
 * "request_payment_list_sum", and returns the chosen ResponsePayment to the caller as
 * "result_payment" with result code 2101. Balance payment (pay_id 1) has checks: if the stored
 * "balance" preference is below the total, a dialog offers the recharge screen. Otherwise a
 * full-screen password popup must match the stored "password" preference before the choice is
 * returned. Pull refresh and load-more are turned off, so the XListView listener methods stay
 * empty.
 */
package com.drarivan.mili.ui.activity.order;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.drarivan.mili.R;
import com.drarivan.mili.config.XSharePrefencesManager;
import com.drarivan.mili.model.net.response.ResponsePayment;
import com.drarivan.mili.model.vo.PaymentListVo;
import com.drarivan.mili.ui.activity.base.XBaseActivity;
import com.drarivan.mili.ui.adapter.order.OrderPaymentAdapter;
import com.drarivan.mili.ui.view.xlistview.XListView;
import com.drarivan.mili.util.ToastUtil;

import java.util.List;

public class OrderPaymentActivity extends XBaseActivity implements XListView.IXListViewListener, AdapterView.OnItemClickListener{
	
	private XListView mListView;
	private OrderPaymentAdapter mAdapter;
	/**
	 * The order total compared with the balance. It stays 0 if the extras lack the float.
	 */
	private float mSum = 0;
	
	private List<ResponsePayment> mList;
	private Dialog mGo2BalanceDialog;

	private EditText mPwdEt;

	private PopupWindow mPwdPopupWindow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initData();
	}

	private void initView() {
		setTitleStyle(getString(R.string.order_pay_type), true);
		setContentView(R.layout.activity_order_payment);
		
		mListView = (XListView) findViewById(R.id.order_payment_lv);
	}

	private void initData() {
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			PaymentListVo listvo = (PaymentListVo)extras.getSerializable("request_payment_list");
			// The "request_payment_list" extra must be present. Only a missing extras bundle as a
			// whole is handled, by finishing the screen.
			mList = listvo.getList();
			mSum = extras.getFloat("request_payment_list_sum");
			mAdapter = new OrderPaymentAdapter(getBaseContext(), mList);
			// XListView 设置
			mListView.setXListViewListener(this);
			mListView.setPullRefreshEnable(false);
			mListView.setPullLoadEnable(false);
			mListView.setFooterDividersEnabled(false);
			mListView.setOnItemClickListener(this);
			mListView.setAdapter(mAdapter);
		} else {
			finish();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {

	}

	@Override
	public void onItemClick(AdapterView<?> lv, View item, int position, long index) {
		// The row id is cast to int and used as the index into mList, so the adapter's item ids
		// must equal list positions. Header and footer rows report -1 and are skipped.
		if(index>=0){
			// The balance is stored as a string and parsed here, with "0" when it is absent. E.g.
			// a balance of "50" against a total of 80 opens the recharge dialog, while "80" or
			// more opens the password popup, since an equal balance counts as enough.
			if (mList.get((int)index).getPay_id() == 1 && Double.valueOf(XSharePrefencesManager.get("balance", "0")) < mSum) {
				//余额不足，去充值
				showDialog();
			} else if (mList.get((int)index).getPay_id() == 1 && Double.valueOf(XSharePrefencesManager.get("balance", "0")) >= mSum) {
				//余额支付
				showCheckPwdDialog((int)index);
			} else {
				Intent intent = new Intent();
				intent.putExtra("result_payment", mList.get((int)index));
				setResult(2101, intent);
				finish();
			}
		}
	}
	
	/**
	 * mGo2BalanceDialog is assigned before show(), so both button listeners can dismiss it through
	 * the field.
	 */
	private void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("余额不足，去充值界面哦");
		builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				mGo2BalanceDialog.dismiss();
				if (verifyLogin()) {
					go2Activity("com.drarivan.activity.RECHARGE_BALANCE");
				}
			}
		});
		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				mGo2BalanceDialog.dismiss();
			}
		});
		mGo2BalanceDialog = builder.create();
		mGo2BalanceDialog.show();
	}
	
	/**
	 * index is final so that the confirm listener can return the same mList entry later.
	 */
	private void showCheckPwdDialog(final int index) {
		View layout = LayoutInflater.from(this).inflate(R.layout.layout_check_pwd_dialog, null);
		layout.findViewById(R.id.check_pwd_exit_tv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPwdPopupWindow.dismiss();
			}
		});
		mPwdEt = (EditText) layout.findViewById(R.id.check_pwd_et);
		layout.findViewById(R.id.check_pwd_yes_tv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String pwd = mPwdEt.getText().toString();
				if (TextUtils.isEmpty(pwd)) {
					ToastUtil.showMessage("密码为空，请输入有效密码！");
				} else if (pwd.equals(XSharePrefencesManager.get("password", ""))) {
					ToastUtil.showMessage("密码验证成功！");
					mPwdPopupWindow.dismiss();
					Intent intent = new Intent();
					intent.putExtra("result_payment", mList.get(index));
					setResult(2101, intent);
					finish();
				} else {
					ToastUtil.showMessage("密码错误，请重新输入！");
				}
			}
		});
		// A tap on the root layout, outside its child views, closes the popup in the same way as
		// the exit text does.
		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPwdPopupWindow.dismiss();
			}
		});
		mPwdPopupWindow = new PopupWindow(layout);
		// 设置弹出窗体可获取焦点
		mPwdPopupWindow.setFocusable(true);
		// A background drawable is set so that outside touches and the back key can dismiss the
		// popup on older platform versions.
		mPwdPopupWindow.setBackgroundDrawable(new ColorDrawable());
		mPwdPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		mPwdPopupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		mPwdPopupWindow.setOutsideTouchable(true);
		// mListView only provides the window for the popup. The popup fills the screen and is
		// centred.
		mPwdPopupWindow.showAtLocation(mListView, Gravity.CENTER, 0, 0);
	}
	
}

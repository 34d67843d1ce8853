/*
 * Runs a WeChat payment in an AsyncTask. doInBackground calls WxPayStandIn.pay with the trade
 * number and total fee off the main thread. onPostExecute then runs on the main thread and either
 * broadcasts wx_pay_success inside the app or shows a toast that payment did not finish.
 */
package com.drarivan.mili.util.wxpay;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;

import com.drarivan.mili.util.ToastUtil;

import pay.WxPayStandIn;

/**
 * 微信支付：取预支付单并支付，成功后在应用内发送广播"wx_pay_success"
 */
public class GetPrepayIdTask extends AsyncTask<Void, Void, Boolean> {

	private final Context mContext;
	private final String mTotalFee;
	private final String mOutTradeNo;

	public GetPrepayIdTask(Context context, String totalFee, String outTradeNo) {
		mContext = context;
		mTotalFee = totalFee;
		mOutTradeNo = outTradeNo;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		return WxPayStandIn.pay(mOutTradeNo, mTotalFee);
	}

	@Override
	protected void onPostExecute(Boolean paid) {
		if (paid) {
			// Local broadcasts reach only receivers registered in this process through
			// LocalBroadcastManager.
			LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("wx_pay_success"));
		} else {
			ToastUtil.showMessage("微信支付未完成");
		}
	}
}

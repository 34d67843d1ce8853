/*
 * Starts an Alipay payment off the main thread. It builds the order string from the trade number,
 * amount and notify URL, calls AlipayStandIn.pay on a new thread, and posts the raw result back
 * through the handler.
 */
package com.drarivan.mili.util.alipay;

import java.util.Locale;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import pay.AlipayStandIn;

/**
 * 支付宝支付：在子线程中调用支付，结果以 what=1、obj=原始结果串 发给handler
 */
public class AlipayUtil {

	public static void pay(Activity activity, final Handler handler, String notifyUrl, double amount,
			String outTradeNo) {
		final String orderInfo = "out_trade_no=\"" + outTradeNo + "\"&total_fee=\""
				+ String.format(Locale.US, "%.2f", amount) + "\"&notify_url=\"" + notifyUrl + "\"";
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = AlipayStandIn.pay(orderInfo);
				// The message goes to the handler's own looper, so the caller sees the result on
				// the thread that owns the handler.
				Message msg = handler.obtainMessage(1, result);
				handler.sendMessage(msg);
			}
		}).start();
	}
}

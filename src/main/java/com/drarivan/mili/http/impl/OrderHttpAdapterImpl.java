/*
 * Lists, adds, submits and cancels orders, changes an order's address, reads recharge items and
 * bonuses, and starts balance, Alipay and tenpay payments, using three fixed controller paths.
 * Most calls pack their parameters into a JSONObject sent as the reqData query parameter;
 * alipayOrder instead appends a query string the caller has built, and getRechargeItemList sends
 * nothing. Each method logs its URL and adds a GsonRequest to the inherited requestQueue, so
 * replies arrive only through the listeners passed in. The methods keep no state between calls.
 */
package com.drarivan.mili.http.impl;

import com.android.volley.Request.Method;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.idea.xbox.component.logger.Logger;
import com.drarivan.mili.config.XSharePrefencesManager;
import com.drarivan.mili.http.IOrderHttpAdapter;
import com.drarivan.mili.http.volley.BaseHttpAdapter;
import com.drarivan.mili.http.volley.GsonRequest;
import com.drarivan.mili.model.net.base.BaseResponse;
import com.drarivan.mili.model.net.response.AlipayRechargeResponse;
import com.drarivan.mili.model.net.response.LoginResponse;
import com.drarivan.mili.model.net.response.OrderAddResponse;
import com.drarivan.mili.model.net.response.OrderDetailResponse;
import com.drarivan.mili.model.net.response.OrderInfoResponse;
import com.drarivan.mili.model.net.response.OrderListResponse;
import com.drarivan.mili.model.net.response.RechargeItemListResponse;
import com.drarivan.mili.model.net.response.ResponseWxPayRecharge;
import com.drarivan.mili.model.vo.OrderVo;
import com.drarivan.mili.model.vo.ShoppingCartVo;

import java.net.URLEncoder;
import java.util.List;

import org.json.JSONObject;

public class OrderHttpAdapterImpl extends BaseHttpAdapter implements
		IOrderHttpAdapter {
	private static final String TAG = "GsonRequest";

	/**
	 * Order controller path used by getOrders, addOrder, cancelOrder, submitOrder and
	 * changeAddress.
	 */
	private static final String ORDER_URL = "http://203.0.113.15:8080/miliapp/control/order/jindongOrderInfoController/";

	/**
	 * Payment controller path used by the Alipay, balance and tenpay calls.
	 */
	private static final String PAY_URL = "http://203.0.113.15:8080/miliapp/control/order/payController/";

	/**
	 * Path used by getRechargeItemList and getBonusList.
	 */
	private static final String BONUS_URL = "http://203.0.113.15:8080/miliapp/control/account/jindongAccountBonusController/";

	@Override
	public void getOrders(int category, int page,
			Listener<OrderListResponse> listener, ErrorListener errorListener)
			throws Exception {
		JSONObject jo = new JSONObject();
		jo.put("category", category);
		jo.put("page", page);
		// category and page are passed through unchecked, alongside the stored user_id with 0 as
		// the fallback argument.
		jo.put("user_id", XSharePrefencesManager.get("user_id", 0));

		String url = ORDER_URL + "my_orders.do?reqData=" + jo.toString();
		Logger.d(TAG, url);

		GsonRequest<OrderListResponse> gsonRequest = new GsonRequest<OrderListResponse>(
				Method.GET, url, OrderListResponse.class, listener,
				errorListener) {

		};
		requestQueue.add(gsonRequest);
	}

	@Override
	public void addOrder(List<ShoppingCartVo> list,
			Listener<OrderAddResponse> listener, ErrorListener errorListener)
			throws Exception {
		JSONObject jo = new JSONObject();
		// goods are sent as "id,number" pairs joined by "-"
		StringBuffer sb = new StringBuffer();
		for (ShoppingCartVo vo : list) {
			sb.append("-" + vo.getGoods_id() + "," + vo.getGoods_number());
		}
		// This drops the leading "-" the loop writes before each pair. For example, goods 5 ×2 and
		// goods 9 ×1 build "-5,2-9,1" and send "5,2-9,1". An empty list leaves sb empty, and
		// substring(1) then throws StringIndexOutOfBoundsException, so list must hold at least one
		// item.
		jo.put("goods", sb.substring(1));

		jo.put("user_id", XSharePrefencesManager.get("user_id", 0));
		String url = ORDER_URL + "add_order.do?reqData=" + jo.toString();
		Logger.d(TAG, url);

		GsonRequest<OrderAddResponse> gsonRequest = new GsonRequest<OrderAddResponse>(
				Method.POST, url, OrderAddResponse.class, listener,
				errorListener) {

		};
		requestQueue.add(gsonRequest);

	}

	@Override
	public void cancelOrder(int order_id,
			Listener<OrderDetailResponse> listener, ErrorListener errorListener)
			throws Exception {
		JSONObject jo = new JSONObject();
		jo.put("order_id", order_id);
		// Both the order id and the stored user_id are sent; the reply is parsed as
		// OrderDetailResponse.
		jo.put("user_id", XSharePrefencesManager.get("user_id", 0));

		String url = ORDER_URL + "cancel_order.do?reqData=" + jo.toString();

		Logger.d(TAG, url);

		GsonRequest<OrderDetailResponse> gsonRequest = new GsonRequest<OrderDetailResponse>(
				Method.POST, url, OrderDetailResponse.class, listener,
				errorListener) {

		};
		requestQueue.add(gsonRequest);
	}

	@Override
	public void submitOrder(OrderVo vo, int address_id,
			List<ShoppingCartVo> list, Listener<OrderInfoResponse> listener,
			ErrorListener errorListener) throws Exception {
		JSONObject jo = new JSONObject();
		jo.put("address_id", address_id);
		jo.put("postscript", vo.getPostscript());
		jo.put("inv_payee", vo.getInv_payee());
		jo.put("inv_content", vo.getInv_content());
		jo.put("pay_id", vo.getPay_id());

		// A bonus_id of 0 is sent as an empty string; any other value is sent as the number.
		if (vo.getBonus_id() != 0) {
			jo.put("bonus_id", vo.getBonus_id());
		} else {
			jo.put("bonus_id", "");
		}

		// Goods are joined as in addOrder, so list must be non-empty here too.
		StringBuffer sb = new StringBuffer();
		for (ShoppingCartVo item : list) {
			sb.append("-" + item.getGoods_id() + "," + item.getGoods_number());
		}
		jo.put("goods", sb.substring(1));

		jo.put("user_id", XSharePrefencesManager.get("user_id", 0));

		// The whole reqData is URL-encoded so that free text such as the postscript and invoice
		// fields keeps its spaces and non-ASCII characters in the query string.
		String url = ORDER_URL + "submit_order.do?reqData="
				+ URLEncoder.encode(jo.toString(), "UTF-8");

		Logger.d(TAG, url);
		GsonRequest<OrderInfoResponse> gsonRequest = new GsonRequest<OrderInfoResponse>(
				Method.POST, url, OrderInfoResponse.class, listener,
				errorListener) {

		};
		requestQueue.add(gsonRequest);
	}

	@Override
	public void changeAddress(int address_id, float goods_amount,
			Listener<OrderAddResponse> listener, ErrorListener errorListener)
			throws Exception {
		JSONObject jo = new JSONObject();
		jo.put("address_id", address_id);
		// The float is widened to double by JSONObject.put, so 12.5f is written as 12.5. No
		// user_id is sent with this call.
		jo.put("goods_amount", goods_amount);

		String url = ORDER_URL + "change_address.do?reqData=" + jo.toString();
		Logger.d(TAG, url);

		GsonRequest<OrderAddResponse> gsonRequest = new GsonRequest<OrderAddResponse>(
				Method.POST, url, OrderAddResponse.class, listener,
				errorListener) {

		};
		requestQueue.add(gsonRequest);
	}

	@Override
	public void getRechargeItemList(Listener<RechargeItemListResponse> listener,
			ErrorListener errorListener) throws Exception {
		// The recharge item list takes no parameters.
		String url = BONUS_URL + "account.do";
		Logger.d(TAG, url);

		GsonRequest<RechargeItemListResponse> gsonRequest = new GsonRequest<RechargeItemListResponse>(
				Method.GET, url, RechargeItemListResponse.class, listener,
				errorListener) {

		};
		requestQueue.add(gsonRequest);
	}

	@Override
	public void getBonusList(Listener<RechargeItemListResponse> listener,
			ErrorListener errorListener) throws Exception {
		JSONObject jo = new JSONObject();
		jo.put("user_id", XSharePrefencesManager.get("user_id", 0));

		// Bonuses are parsed into the same RechargeItemListResponse type as the recharge items.
		String url = BONUS_URL + "bonus.do?reqData=" + jo.toString();
		Logger.d(TAG, url);

		GsonRequest<RechargeItemListResponse> gsonRequest = new GsonRequest<RechargeItemListResponse>(
				Method.GET, url, RechargeItemListResponse.class, listener,
				errorListener) {

		};
		requestQueue.add(gsonRequest);
	}

	@Override
	public void alipayOrder(String alipay_order_info,
			Listener<BaseResponse> listener, ErrorListener errorListener)
			throws Exception {
		// alipay_order_info is appended right after "?" with no encoding and no reqData key, so
		// the caller must pass a finished query string.
		String url = PAY_URL + "alipay_pay.do?" + alipay_order_info;
		Logger.d(TAG, url);
		GsonRequest<BaseResponse> gsonRequest = new GsonRequest<BaseResponse>(
				Method.POST, url, BaseResponse.class, listener, errorListener) {

		};
		requestQueue.add(gsonRequest);

	}

	@Override
	public void alipayRecharge(int custom_money,
			Listener<AlipayRechargeResponse> listener,
			ErrorListener errorListener) throws Exception {
		JSONObject jo = new JSONObject();
		jo.put("user_id", XSharePrefencesManager.get("user_id", 0));
		// The amount is sent as the int custom_money, together with the stored user_id.
		jo.put("custom_money", custom_money);

		String url = PAY_URL + "alipay_recharge_custom.do?reqData="
				+ jo.toString();
		Logger.d(TAG, url);
		GsonRequest<AlipayRechargeResponse> gsonRequest = new GsonRequest<AlipayRechargeResponse>(
				Method.POST, url, AlipayRechargeResponse.class, listener,
				errorListener) {

		};
		requestQueue.add(gsonRequest);

	}

	@Override
	public void payByBalance(String order_sn, Listener<LoginResponse> listener,
			ErrorListener errorListener) throws Exception {
		JSONObject jo = new JSONObject();
		jo.put("user_id", XSharePrefencesManager.get("user_id", 0));
		jo.put("order_sn", order_sn);

		// order_sn and the stored user_id are sent; the reply is parsed as LoginResponse.
		String url = PAY_URL + "pay.do?reqData=" + jo.toString();
		Logger.d(TAG, url);
		GsonRequest<LoginResponse> gsonRequest = new GsonRequest<LoginResponse>(
				Method.POST, url, LoginResponse.class, listener, errorListener) {

		};
		requestQueue.add(gsonRequest);
	}

	@Override
	public void wxPayRecharge(String order_sn,
			Listener<ResponseWxPayRecharge> listener, ErrorListener errorListener)
			throws Exception {
		JSONObject jo = new JSONObject();
		// Only out_trade_no, holding order_sn, is sent; there is no user_id.
		jo.put("out_trade_no", order_sn);

		String url = PAY_URL + "tenpay_recharge.do?reqData=" + jo.toString();
		Logger.d(TAG, url);
		GsonRequest<ResponseWxPayRecharge> gsonRequest = new GsonRequest<ResponseWxPayRecharge>(
				Method.POST, url, ResponseWxPayRecharge.class, listener,
				errorListener) {

		};
		requestQueue.add(gsonRequest);
	}

	@Override
	public void wxPayOrder(String order_sn,
			Listener<ResponseWxPayRecharge> listener, ErrorListener errorListener)
			throws Exception {
		JSONObject jo = new JSONObject();
		jo.put("out_trade_no", order_sn);

		// This differs from wxPayRecharge only in its endpoint: tenpay_pay.do instead of
		// tenpay_recharge.do.
		String url = PAY_URL + "tenpay_pay.do?reqData=" + jo.toString();
		Logger.d(TAG, url);
		GsonRequest<ResponseWxPayRecharge> gsonRequest = new GsonRequest<ResponseWxPayRecharge>(
				Method.POST, url, ResponseWxPayRecharge.class, listener,
				errorListener) {

		};
		requestQueue.add(gsonRequest);
	}
}

/*
 * Builds and queues Volley requests for goods lists, a single goods detail, favourites and search.
 * Each method packs its parameters into a JSONObject, appends the object's text to an endpoint
 * path as the reqData query parameter, logs the URL and adds a GsonRequest to the inherited
 * requestQueue. The methods return nothing; replies reach the caller only through the Listener or
 * ErrorListener passed in. Calls share only the constant base paths and the queue, so no call
 * order is required.
 */
package com.drarivan.mili.http.impl;

import android.text.TextUtils;

import com.android.volley.Request.Method;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.idea.xbox.component.logger.Logger;
import com.drarivan.mili.config.XApplication;
import com.drarivan.mili.config.XSharePrefencesManager;
import com.drarivan.mili.http.IGoodsHttpAdapter;
import com.drarivan.mili.http.volley.BaseHttpAdapter;
import com.drarivan.mili.http.volley.GsonRequest;
import com.drarivan.mili.model.net.response.GoodsDetailResponse;
import com.drarivan.mili.model.net.response.GoodsListResponse;

import java.net.URLEncoder;

import org.json.JSONObject;

public class GoodsHttpAdapterImpl extends BaseHttpAdapter implements
		IGoodsHttpAdapter {
	/**
	 * Log tag for the request URLs; the other three adapter classes use the same string.
	 */
	private static final String TAG = "GsonRequest";

	/**
	 * Base path of the goods controller; getGoodsByType, getGoodsDetail, getGoodsByCategory and
	 * search append their endpoint names to it.
	 */
	private static final String GOODS_URL = "http://203.0.113.15:8080/miliapp/control/website/jindongGoodsController/";

	/**
	 * Base path of the favourites controller, used only by like and getLikes.
	 */
	private static final String LIKE_URL = "http://203.0.113.15:8080/miliapp/control/website/jindongCollectGoodsController/";

	@Override
	public void getGoodsByType(int type, int page, String orderbykey,
			String orderbyvalue, Listener<GoodsListResponse> listener,
			ErrorListener errorListener) throws Exception {
		JSONObject jo = new JSONObject();
		jo.put("page", page);
		// user_id is added only for a logged-in user, so a guest's reqData holds just page and any
		// ordering; the stored id is read with 0 as the fallback argument.
		if (XApplication.getApp().isLogin()) {
			jo.put("user_id", XSharePrefencesManager.get("user_id", 0));
		}
		// The ordering keys are sent together, and only when orderbykey is non-empty; a null or
		// empty orderbykey sends neither.
		if (!TextUtils.isEmpty(orderbykey)) {
			jo.put("orderbykey", orderbykey);
			jo.put("orderbyvalue", orderbyvalue);
		}

		String url = GOODS_URL;
		// type picks the endpoint: 0 best, 1 hot, 2 new, 3 gift. For example, type 1, page 2,
		// logged out and no ordering gives the hot endpoint with reqData={"page":2}. Any other
		// type leaves url as the bare controller path, with no endpoint or reqData.
		switch (type) {
		case 0:
			url += "get_best_goods.do?reqData=" + jo.toString();
			break;
		case 1:
			url += "get_hot_goods.do?reqData=" + jo.toString();
			break;
		case 2:
			url += "get_new_goods.do?reqData=" + jo.toString();
			break;
		case 3:
			url += "get_gift_goods.do?reqData=" + jo.toString();
			break;
		default:
			break;
		}
		Logger.d(TAG, url);
		// GsonRequest is given the class to build from the reply; the empty braces make an
		// anonymous subclass that overrides nothing.
		GsonRequest<GoodsListResponse> gsonRequest = new GsonRequest<GoodsListResponse>(
				Method.GET, url, GoodsListResponse.class, listener,
				errorListener) {

		};
		// Adding to the queue starts the request asynchronously, so the method returns before any
		// reply arrives.
		requestQueue.add(gsonRequest);
	}

	@Override
	public void getGoodsDetail(int goods_id,
			Listener<GoodsDetailResponse> listener, ErrorListener errorListener)
			throws Exception {
		JSONObject jo = new JSONObject();
		// The detail lookup sends only goods_id and never user_id, whatever the login state.
		jo.put("goods_id", goods_id);
		String url = GOODS_URL + "get_good_detail.do?reqData="
				+ jo.toString();
		Logger.i(TAG, url);
		GsonRequest<GoodsDetailResponse> gsonRequest = new GsonRequest<GoodsDetailResponse>(
				Method.GET, url, GoodsDetailResponse.class, listener,
				errorListener) {

		};
		requestQueue.add(gsonRequest);
	}

	@Override
	public void getGoodsByCategory(int cat_id, int page, String orderbykey,
			String orderbyvalue, Listener<GoodsListResponse> listener,
			ErrorListener errorListener) throws Exception {
		JSONObject jo = new JSONObject();
		// This uses the same parameter rules as getGoodsByType, plus cat_id, but always calls the
		// one category endpoint.
		jo.put("cat_id", cat_id);
		jo.put("page", page);
		if (XApplication.getApp().isLogin()) {
			jo.put("user_id", XSharePrefencesManager.get("user_id", 0));
		}
		if (!TextUtils.isEmpty(orderbykey)) {
			jo.put("orderbykey", orderbykey);
			jo.put("orderbyvalue", orderbyvalue);
		}
		String url = GOODS_URL + "get_goods_by_category.do?reqData="
				+ jo.toString();

		Logger.d(TAG, url);
		GsonRequest<GoodsListResponse> gsonRequest = new GsonRequest<GoodsListResponse>(
				Method.GET, url, GoodsListResponse.class, listener,
				errorListener) {

		};
		requestQueue.add(gsonRequest);
	}

	@Override
	public void like(boolean isLike, int goods_id,
			Listener<GoodsDetailResponse> listener, ErrorListener errorListener)
			throws Exception {
		JSONObject jo = new JSONObject();
		// user_id is sent here whether or not the user is logged in, unlike in the list calls.
		jo.put("user_id", XSharePrefencesManager.get("user_id", 0));
		jo.put("goods_id", goods_id);

		String url = LIKE_URL;
		// true POSTs to add_collect.do and false to cancel_collect.do; both carry reqData in the
		// URL query.
		if (isLike) {
			url += "add_collect.do?reqData=" + jo.toString();
		} else {
			url += "cancel_collect.do?reqData=" + jo.toString();
		}
		Logger.d(TAG, url);
		GsonRequest<GoodsDetailResponse> gsonRequest = new GsonRequest<GoodsDetailResponse>(
				Method.POST, url, GoodsDetailResponse.class, listener,
				errorListener) {

		};
		requestQueue.add(gsonRequest);
	}

	@Override
	public void getLikes(int page, Listener<GoodsListResponse> listener,
			ErrorListener errorListener) throws Exception {
		JSONObject jo = new JSONObject();
		jo.put("page", page);
		// Favourites are always requested for the stored user_id, whatever the login state.
		jo.put("user_id", XSharePrefencesManager.get("user_id", 0));
		String url = LIKE_URL + "get_collects.do?reqData=" + jo.toString();
		Logger.d(TAG, url);
		GsonRequest<GoodsListResponse> gsonRequest = new GsonRequest<GoodsListResponse>(
				Method.GET, url, GoodsListResponse.class, listener,
				errorListener) {

		};
		requestQueue.add(gsonRequest);
	}

	@Override
	public void search(String goods_name, int page,
			Listener<GoodsListResponse> listener, ErrorListener errorListener)
			throws Exception {
		JSONObject jo = new JSONObject();
		jo.put("page", page);
		jo.put("goods_name", goods_name);
		if (XApplication.getApp().isLogin()) {
			jo.put("user_id", XSharePrefencesManager.get("user_id", 0));
		}
		// reqData is URL-encoded so that spaces, quotes or non-ASCII text in goods_name reach the
		// server intact in the query string.
		String url = GOODS_URL + "search.do?reqData="
				+ URLEncoder.encode(jo.toString(), "UTF-8");
		Logger.d(TAG, url);
		GsonRequest<GoodsListResponse> gsonRequest = new GsonRequest<GoodsListResponse>(
				Method.GET, url, GoodsListResponse.class, listener,
				errorListener) {

		};
		requestQueue.add(gsonRequest);
	}

	@Override
	public void getFourGoods(Listener<GoodsListResponse> listener,
			ErrorListener errorListener) throws Exception {
		// getFourGoods uses its own full URL on an activity controller and sends no parameters.
		String url = "http://203.0.113.15:8080/miliapp//control/activity/jindongGoodsActivityController/get_goods.do";

		Logger.d(TAG, url);
		GsonRequest<GoodsListResponse> gsonRequest = new GsonRequest<GoodsListResponse>(
				Method.GET, url, GoodsListResponse.class, listener,
				errorListener) {

		};
		requestQueue.add(gsonRequest);

	}
}

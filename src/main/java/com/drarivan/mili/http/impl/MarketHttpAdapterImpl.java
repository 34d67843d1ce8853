/*
 * Fetches the home goods list, the hot, new and best goods, one activity, and the ads, using two
 * fixed controller paths. Each method builds a URL, logs it and adds a GsonRequest to the
 * inherited requestQueue; replies arrive only through the listeners passed in. No state is kept
 * between calls.
 */
package com.drarivan.mili.http.impl;

import com.android.volley.Request.Method;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.idea.xbox.component.logger.Logger;
import com.drarivan.mili.http.IMarketHttpAdapter;
import com.drarivan.mili.http.volley.BaseHttpAdapter;
import com.drarivan.mili.http.volley.GsonRequest;
import com.drarivan.mili.model.net.response.ActivityResponse;
import com.drarivan.mili.model.net.response.AdsResponse;
import com.drarivan.mili.model.net.response.GoodsListResponse;
import com.drarivan.mili.model.net.response.MarketItemListResponse;

import org.json.JSONObject;

public class MarketHttpAdapterImpl extends BaseHttpAdapter implements
		IMarketHttpAdapter {
	private static final String TAG = "GsonRequest";

	/**
	 * This is the same goods controller path that GoodsHttpAdapterImpl uses.
	 */
	private static final String GOODS_URL = "http://203.0.113.15:8080/miliapp/control/website/jindongGoodsController/";

	/**
	 * Controller path for ads and activities, used by getActivity and getAds.
	 */
	private static final String AD_URL = "http://203.0.113.15:8080/miliapp/control/website/jindongAppAdController/";

	@Override
	public void getItems(Listener<MarketItemListResponse> listener,
			ErrorListener errorListener) throws Exception {
		// Home items use GET and are parsed as MarketItemListResponse rather than
		// GoodsListResponse.
		String url = GOODS_URL + "get_home_goods.do";
		Logger.d(TAG, url);
		GsonRequest<MarketItemListResponse> gsonRequest = new GsonRequest<MarketItemListResponse>(
				Method.GET, url, MarketItemListResponse.class, listener,
				errorListener) {

		};
		requestQueue.add(gsonRequest);
	}

	@Override
	public void getHotItems(Listener<GoodsListResponse> listener,
			ErrorListener errorListener) throws Exception {
		// This is POSTed with no reqData, so no page, ordering or user_id goes along.
		// GoodsHttpAdapterImpl.getGoodsByType reaches the same endpoint by GET with paging;
		// getNewItems and getBestItems follow the same POST pattern.
		String url = GOODS_URL + "get_hot_goods.do";
		Logger.d(TAG, url);
		GsonRequest<GoodsListResponse> gsonRequest = new GsonRequest<GoodsListResponse>(
				Method.POST, url, GoodsListResponse.class, listener,
				errorListener) {

		};
		requestQueue.add(gsonRequest);

	}

	@Override
	public void getNewItems(Listener<GoodsListResponse> listener,
			ErrorListener errorListener) throws Exception {
		String url = GOODS_URL + "get_new_goods.do";
		Logger.d(TAG, url);
		GsonRequest<GoodsListResponse> gsonRequest = new GsonRequest<GoodsListResponse>(
				Method.POST, url, GoodsListResponse.class, listener,
				errorListener) {

		};
		requestQueue.add(gsonRequest);
	}

	@Override
	public void getBestItems(Listener<GoodsListResponse> listener,
			ErrorListener errorListener) throws Exception {
		String url = GOODS_URL + "get_best_goods.do";
		Logger.d(TAG, url);
		GsonRequest<GoodsListResponse> gsonRequest = new GsonRequest<GoodsListResponse>(
				Method.POST, url, GoodsListResponse.class, listener,
				errorListener) {

		};
		requestQueue.add(gsonRequest);

	}

	@Override
	public void getActivity(String activity_id,
			Listener<ActivityResponse> listener, ErrorListener errorListener)
			throws Exception {
		JSONObject jo = new JSONObject();
		// The id is sent under the key obj_id. For example, "7" gives
		// get_activity.do?reqData={"obj_id":"7"}.
		jo.put("obj_id", activity_id);

		String url = AD_URL + "get_activity.do?reqData=" + jo.toString();
		Logger.d(TAG, url);
		GsonRequest<ActivityResponse> gsonRequest = new GsonRequest<ActivityResponse>(
				Method.GET, url, ActivityResponse.class, listener, errorListener) {

		};
		requestQueue.add(gsonRequest);

	}

	@Override
	public void getAds(Listener<AdsResponse> listener,
			ErrorListener errorListener) throws Exception {
		// The ads come from get_nav.do, which takes no parameters.
		String url = AD_URL + "get_nav.do";
		Logger.d(TAG, url);
		GsonRequest<AdsResponse> gsonRequest = new GsonRequest<AdsResponse>(
				Method.GET, url, AdsResponse.class, listener, errorListener) {

		};
		requestQueue.add(gsonRequest);
	}

}

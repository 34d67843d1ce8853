/*
 * Fetches the shipping text and the about text from one dictionary controller path, using GET
 * requests that carry no parameters. Each method logs its URL and adds a GsonRequest to the
 * inherited requestQueue; the reply is parsed as AppDictResponse and reaches the caller only
 * through the listeners passed in.
 */
package com.drarivan.mili.http.impl;

import com.android.volley.Request.Method;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.idea.xbox.component.logger.Logger;
import com.drarivan.mili.http.ISettingsHttpAdapter;
import com.drarivan.mili.http.volley.BaseHttpAdapter;
import com.drarivan.mili.http.volley.GsonRequest;
import com.drarivan.mili.model.net.response.AppDictResponse;

public class SettingsHttpAdapterImpl extends BaseHttpAdapter implements
		ISettingsHttpAdapter {
	private static final String TAG = "GsonRequest";

	/**
	 * Each method appends its own .do endpoint to this path, with no query string.
	 */
	private static final String DIC_URL = "http://203.0.113.15:8080/miliapp/control/dic/jindongAppDicController/";

	@Override
	public void getShipping(Listener<AppDictResponse> listener,
			ErrorListener errorListener) throws Exception {
		String url = DIC_URL + "shipping.do";
		Logger.d(TAG, url);
		GsonRequest<AppDictResponse> gsonRequest = new GsonRequest<AppDictResponse>(
				Method.GET, url, AppDictResponse.class, listener, errorListener) {

		};
		requestQueue.add(gsonRequest);

	}

	@Override
	public void getAbout(Listener<AppDictResponse> listener,
			ErrorListener errorListener) throws Exception {
		// This differs from getShipping only in its endpoint; both replies use the same
		// AppDictResponse type.
		String url = DIC_URL + "about_us.do";
		Logger.d(TAG, url);
		GsonRequest<AppDictResponse> gsonRequest = new GsonRequest<AppDictResponse>(
				Method.GET, url, AppDictResponse.class, listener, errorListener) {

		};
		requestQueue.add(gsonRequest);
	}

}

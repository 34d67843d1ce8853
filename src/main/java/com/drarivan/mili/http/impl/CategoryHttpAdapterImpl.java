/*
 * Fetches product categories: a JSONObject holding a fixed parent id is URL-encoded into the
 * reqData query of a GET request. The request goes onto the inherited Volley queue, and the reply
 * is parsed into CategoryListResponse for the listener.
 */
package com.drarivan.mili.http.impl;

import com.android.volley.Request;
import com.android.volley.Response;
import com.idea.xbox.component.logger.Logger;
import com.drarivan.mili.http.ICategoryHttpAdapter;
import com.drarivan.mili.http.volley.BaseHttpAdapter;
import com.drarivan.mili.http.volley.GsonRequest;
import com.drarivan.mili.model.net.response.CategoryListResponse;

import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * 商品分类的操作接口
 */
public class CategoryHttpAdapterImpl extends BaseHttpAdapter implements ICategoryHttpAdapter{
	
	private static final String TAG = "GsonRequest";

	@Override
	public void getItems(Response.Listener<CategoryListResponse> listener,Response.ErrorListener errorListener) throws Exception {
		
		JSONObject jo = new JSONObject();
		
		// The parent id is the constant 7, not a parameter, so every call asks for the children of
		// the same parent.
		jo.put("parent_id", 7);		//父分类的id
		
		String url = "http://203.0.113.10:8080/miliapp/control/website/jindongCategoryController/get_categorys.do?reqData="
				+ URLEncoder.encode(jo.toString(),"UTF-8");
		Logger.d(TAG, url);
		
		GsonRequest<CategoryListResponse> gsonRequest = new GsonRequest<CategoryListResponse>(
				Request.Method.GET, url, CategoryListResponse.class, listener, errorListener) {};
		
		requestQueue.add(gsonRequest);
		
	}

	
}

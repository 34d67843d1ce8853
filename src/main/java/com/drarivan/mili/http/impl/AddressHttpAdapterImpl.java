/*
 * Sends address-book and region requests through Volley using one pattern. Fields go into a
 * JSONObject, which is URL-encoded and appended as reqData to a fixed endpoint, and a GsonRequest
 * then goes onto the inherited requestQueue. getList, add, edit and setDefault take the user id
 * from XSharePrefencesManager, or 0 if none is stored. getDetail and delete identify the address
 * by its id alone, and getRegion and getCity send no parameters. Replies reach the listener parsed
 * as the named response class, or the error listener on failure.
 */
package com.drarivan.mili.http.impl;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.idea.xbox.component.logger.Logger;
import com.drarivan.mili.config.XSharePrefencesManager;
import com.drarivan.mili.http.IAddressHttpAdapter;
import com.drarivan.mili.http.volley.BaseHttpAdapter;
import com.drarivan.mili.http.volley.GsonRequest;
import com.drarivan.mili.model.net.response.AddressDetailResponse;
import com.drarivan.mili.model.net.response.AddressListResponse;
import com.drarivan.mili.model.net.response.RegionListResponse;
import com.drarivan.mili.model.net.response.ResponseAddress;

import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * 地址的操作接口
 */
public class AddressHttpAdapterImpl extends BaseHttpAdapter implements IAddressHttpAdapter{
	
	/**
	 * Same tag string as the other adapters, so these URLs appear alongside theirs in the log.
	 */
	private static final String TAG = "GsonRequest";

	/**
	 * GET request for every address of the stored user, with the reply parsed as
	 * AddressListResponse.
	 */
	@Override
	public void getList(Response.Listener<AddressListResponse> listener, Response.ErrorListener errorListener) throws Exception {
		
		JSONObject jo = new JSONObject();
		
		jo.put("user_id", XSharePrefencesManager.get("user_id", 0));		//用户的id
		
		String url = "http://203.0.113.10:8080/miliapp/control/system/jindongUserAddressController/list.do?reqData="
				+ URLEncoder.encode(jo.toString(),"UTF-8");
		Logger.d(TAG, url);
		
		GsonRequest<AddressListResponse> gsonRequest = new GsonRequest<AddressListResponse>(Method.GET, url, AddressListResponse.class, listener, errorListener) {};
		
		requestQueue.add(gsonRequest);
		
	}

	/**
	 * Copies each field of the address into the JSON, but takes the user id from preferences
	 * rather than from the address object. Unlike edit, no address_id is sent. The reply is parsed
	 * as AddressDetailResponse.
	 */
	@Override
	public void add(ResponseAddress address, Response.Listener<AddressDetailResponse> listener, Response.ErrorListener errorListener) throws Exception {
		
		JSONObject jo = new JSONObject();
		
		jo.put("address_name", address.getAddress_name());	//地址的名称
		jo.put("user_id", XSharePrefencesManager.get("user_id", 0));	//用户的id
		jo.put("consignee", address.getConsignee());	//收货人（必填）
		jo.put("address", address.getAddress());	//地址详情
		jo.put("zipcode", address.getZipcode());	//邮编
		jo.put("tel", address.getTel());	//固定电话
		jo.put("mobile", address.getMobile());	//手机
		// is_default is copied exactly as getIs_default() returns it, with no conversion.
		jo.put("is_default", address.getIs_default());	//是否默认地址
		jo.put("province", address.getProvince());	//省份
		jo.put("city", address.getCity());	//城市
		jo.put("district", address.getDistrict());	//区县
		
		// URLEncoder turns any non-ASCII text in these fields, such as Chinese characters, into
		// UTF-8 percent escapes, and a space becomes '+'.
		String url = "http://203.0.113.10:8080/miliapp/control/system/jindongUserAddressController/add.do?reqData="
				+ URLEncoder.encode(jo.toString(),"UTF-8");
		// 请求参数中含有收货人、电话和地址，只记录接口地址
		Logger.d(TAG, url.substring(0, url.indexOf("?reqData=")));
		
		GsonRequest<AddressDetailResponse> gsonRequest = new GsonRequest<AddressDetailResponse>(Method.POST, url, AddressDetailResponse.class, listener, errorListener) {};
		
		requestQueue.add(gsonRequest);
		
	}

	/**
	 * Needs both the stored user id and the address id passed in, and the reply is parsed as
	 * AddressDetailResponse.
	 */
	@Override
	public void setDefault(int address_id,Response.Listener<AddressDetailResponse> listener, Response.ErrorListener errorListener) throws Exception {
		
		JSONObject jo = new JSONObject();
		jo.put("user_id", XSharePrefencesManager.get("user_id", 0));
		jo.put("address_id", address_id);
		
		String url = "http://203.0.113.10:8080/miliapp/control/system/jindongUserAddressController/set_default.do?reqData="
				+ URLEncoder.encode(jo.toString(),"UTF-8");
		Logger.d(TAG, url);
		
		GsonRequest<AddressDetailResponse> gsonRequest = new GsonRequest<AddressDetailResponse>(Method.POST, url, AddressDetailResponse.class, listener, errorListener) {};
		
		requestQueue.add(gsonRequest);
		
	}

	/**
	 * Fetches a single address by its id and sends no user id.
	 */
	@Override
	public void getDetail(int address_id, Response.Listener<AddressDetailResponse> listener,Response.ErrorListener errorListener) throws Exception {
		
		JSONObject jo = new JSONObject();
		
		jo.put("address_id", address_id);		//地址id
		
		String url = "http://203.0.113.10:8080/miliapp/control/system/jindongUserAddressController/get_address.do?reqData="
				+ URLEncoder.encode(jo.toString(),"UTF-8");
		Logger.d(TAG, url);
		
		GsonRequest<AddressDetailResponse> gsonRequest = new GsonRequest<AddressDetailResponse>(Method.POST, url, AddressDetailResponse.class, listener, errorListener) {};
		
		requestQueue.add(gsonRequest);
		
		
	}

	/**
	 * Sends the same fields as add, plus address_id read from the address object itself.
	 */
	@Override
	public void edit(ResponseAddress address,Response.Listener<AddressDetailResponse> listener, Response.ErrorListener errorListener) throws Exception {
		
		JSONObject jo = new JSONObject();
		
		jo.put("address_id", address.getAddress_id());		//地址id
		jo.put("address_name", address.getAddress_name());	//地址的名称
		jo.put("user_id", XSharePrefencesManager.get("user_id", 0));	//用户的id
		jo.put("consignee", address.getConsignee());	//收货人（必填）
		jo.put("address", address.getAddress());	//地址详情
		jo.put("zipcode", address.getZipcode());	//邮编
		jo.put("tel", address.getTel());	//固定电话
		jo.put("mobile", address.getMobile());	//手机
		jo.put("is_default", address.getIs_default());	//是否默认地址
		jo.put("province", address.getProvince());	//省份
		jo.put("city", address.getCity());	//城市
		jo.put("district", address.getDistrict());	//区县
		
		String url = "http://203.0.113.10:8080/miliapp/control/system/jindongUserAddressController/edit.do?reqData="
				+ URLEncoder.encode(jo.toString(),"UTF-8");
		// 请求参数中含有收货人、电话和地址，只记录接口地址
		Logger.d(TAG, url.substring(0, url.indexOf("?reqData=")));
		
		GsonRequest<AddressDetailResponse> gsonRequest = new GsonRequest<AddressDetailResponse>(Method.POST, url, AddressDetailResponse.class, listener, errorListener) {};
		
		requestQueue.add(gsonRequest);
		
		
	}

	/**
	 * Posts only the address id to the delete endpoint and, like getDetail, sends no user id.
	 */
	@Override
	public void delete(int address_id, Response.Listener<AddressDetailResponse> listener,Response.ErrorListener errorListener) throws Exception {
		
		JSONObject jo = new JSONObject();
		
		jo.put("address_id", address_id);		//地址id
		
		String url = "http://203.0.113.10:8080/miliapp/control/system/jindongUserAddressController/delete_address.do?reqData="
				+ URLEncoder.encode(jo.toString(),"UTF-8");
		Logger.d(TAG, url);
		
		GsonRequest<AddressDetailResponse> gsonRequest = new GsonRequest<AddressDetailResponse>(Method.POST, url, AddressDetailResponse.class, listener, errorListener) {};
		
		requestQueue.add(gsonRequest);
		
	}

	/**
	 * Uses a bare URL with no reqData, so the region list request carries no user or address data.
	 */
	@Override
	public void getRegion(Response.Listener<RegionListResponse> listener,Response.ErrorListener errorListener) throws Exception {
		
		String url = "http://203.0.113.10:8080/miliapp/control/region/jindongRegionController/list.do";
		Logger.d(TAG, url);
		
		GsonRequest<RegionListResponse> gsonRequest = new GsonRequest<RegionListResponse>(Method.GET, url, RegionListResponse.class, listener, errorListener) {};
		
		requestQueue.add(gsonRequest);
		
	}

	/**
	 * Same as getRegion against the city endpoint, with the reply also parsed as
	 * RegionListResponse.
	 */
	@Override
	public void getCity(Response.Listener<RegionListResponse> listener,Response.ErrorListener errorListener) throws Exception {
		
		String url = "http://203.0.113.10:8080/miliapp/control/region/jindongRegionController/get_city.do";
		Logger.d(TAG, url);
		
		GsonRequest<RegionListResponse> gsonRequest = new GsonRequest<RegionListResponse>(Method.GET, url, RegionListResponse.class, listener, errorListener) {};
		
		requestQueue.add(gsonRequest);
		
		
	} 
	

	
}

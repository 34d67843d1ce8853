/*
 * Builds account requests for a remote service and hands them to Volley. Each method puts its
 * inputs into a JSONObject and appends the serialized JSON to a fixed endpoint as the reqData
 * query parameter. It then logs the URL and adds a GsonRequest to the requestQueue inherited from
 * BaseHttpAdapter. Results arrive later at the given listener, parsed into the named response
 * class, or at the error listener. Several methods read the user id or mobile from
 * XSharePrefencesManager instead of taking parameters, so they send whatever was saved there, or
 * the default when nothing was. Any JSON or encoding exception propagates to the caller before
 * anything is queued.
 */
package com.drarivan.mili.http.impl;

import android.graphics.Bitmap;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.idea.xbox.component.logger.Logger;
import com.drarivan.mili.config.XSharePrefencesManager;
import com.drarivan.mili.http.IAccountHttpAdapter;
import com.drarivan.mili.http.volley.BaseHttpAdapter;
import com.drarivan.mili.http.volley.GsonRequest;
import com.drarivan.mili.model.net.base.BaseResponse;
import com.drarivan.mili.model.net.response.GetCodeResponse;
import com.drarivan.mili.model.net.response.LoginResponse;
import com.drarivan.mili.model.net.response.ResponseUserInfo;
import com.drarivan.mili.model.net.response.ShakeResponse;
import com.drarivan.mili.util.Base64;

import java.io.ByteArrayOutputStream;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 用户的操作接口
 */
public class AccountHttpAdapterImpl extends BaseHttpAdapter implements IAccountHttpAdapter{
	
	/**
	 * Same tag string as the other adapters in this package, so all their request URLs can be
	 * filtered under one name.
	 */
	private static final String TAG = "GsonRequest";

	/**
	 * Sends the mobile and password as JSON in the query string, and the listener receives a
	 * LoginResponse. The mobile field is filled from getUser_name(), while register uses
	 * getMobile_phone().
	 */
	@Override
	public void login(ResponseUserInfo info, Response.Listener<LoginResponse> listener, Response.ErrorListener errorListener) throws Exception {
		
		JSONObject jo = new JSONObject();
		jo.put("mobile", info.getUser_name());		//登录使用的手机号码
		jo.put("password", info.getPassword());		//登录使用的密码
		
		// URLEncoder percent-encodes the JSON so its braces, quotes and colons survive in the
		// query, e.g. {"mobile":"1"} becomes %7B%22mobile%22%3A%221%22%7D.
		String url = "http://203.0.113.10:8080/miliapp/control/system/jindongUsersController/login.do?reqData="
				+ URLEncoder.encode(jo.toString(),"UTF-8");
		// 请求参数中含有密码，只记录接口地址
		Logger.d(TAG, url.substring(0, url.indexOf("?reqData=")));
		
		// Volley performs the request off the main thread and then calls listener with the parsed
		// LoginResponse, or errorListener on failure. The anonymous subclass adds no overrides.
		GsonRequest<LoginResponse> gsonRequest = new GsonRequest<LoginResponse>(
				Request.Method.POST, url, LoginResponse.class, listener, errorListener) {};
		
		// Nothing is sent until the request is on the queue, and the method returns at once
		// without waiting for the reply.
		requestQueue.add(gsonRequest);
		
	}

	/**
	 * Same flow as login against the register endpoint, with the mobile taken from
	 * getMobile_phone(). The reply is also parsed as LoginResponse.
	 */
	@Override
	public void register(ResponseUserInfo info, Response.Listener<LoginResponse> listener, Response.ErrorListener errorListener) throws Exception {
		JSONObject jo = new JSONObject();
		jo.put("mobile", info.getMobile_phone());		//注册用的手机号码
		jo.put("password", info.getPassword());		//注册时设置的密码
		
		String url = "http://203.0.113.10:8080/miliapp/control/system/jindongUsersController/register.do?reqData="
				+ URLEncoder.encode(jo.toString(),"UTF-8");
		// 请求参数中含有密码，只记录接口地址
		Logger.d(TAG, url.substring(0, url.indexOf("?reqData=")));
		
		GsonRequest<LoginResponse> gsonRequest = new GsonRequest<LoginResponse>(
				Request.Method.POST, url, LoginResponse.class, listener, errorListener) {};
		
		requestQueue.add(gsonRequest);
		
	}

	@Override
	public void findPassword(ResponseUserInfo info,
			Response.Listener<LoginResponse> listener, Response.ErrorListener errorListener) throws Exception {
		
		
	}

	/**
	 * Looks up the user whose id is passed in, not the one stored in preferences.
	 */
	@Override
	public void getUserInfo(int user_id, Response.Listener<LoginResponse> listener, Response.ErrorListener errorListener) throws Exception {
		JSONObject jo = new JSONObject();
		jo.put("user_id", user_id);
		
		// The JSON is appended as is, without URLEncoder, so its quotes and braces go into the URL
		// unescaped, e.g. reqData={"user_id":5}.
		String url = "http://203.0.113.10:8080/miliapp/control/system/jindongUsersController/get_userinfo.do?reqData="
				+ jo.toString();
		Logger.d(TAG, url);
		
		GsonRequest<LoginResponse> gsonRequest = new GsonRequest<LoginResponse>(
				Request.Method.POST, url, LoginResponse.class, listener, errorListener) {};
		
		requestQueue.add(gsonRequest);
		
	}

	@Override
	public void logout(ResponseUserInfo info, Response.Listener<LoginResponse> listener,
			Response.ErrorListener errorListener) throws Exception {
		
		String url = "";
		Logger.d(TAG, url);
		
		GsonRequest<LoginResponse> gsonRequest = new GsonRequest<LoginResponse>(
				Request.Method.GET, url, LoginResponse.class, listener, errorListener) {};
		
		requestQueue.add(gsonRequest);
		
	}

	/**
	 * Asks the service for a code for the given mobile, and the reply is parsed as
	 * GetCodeResponse.
	 */
	@Override
	public void getCode(String mobile, Response.Listener<GetCodeResponse> listener,Response.ErrorListener errorListener) throws Exception {
		JSONObject jo = new JSONObject();
		jo.put("mobile", mobile);
		
		// As in getUserInfo, the JSON is appended without URL encoding.
		String url = "http://203.0.113.10:8080/miliapp/control/system/jindongUsersController/valid_message.do?reqData="
				+ jo.toString();
		Logger.d(TAG, url);
		
		GsonRequest<GetCodeResponse> gsonRequest = new GsonRequest<GetCodeResponse>(
				Request.Method.POST, url, GetCodeResponse.class, listener, errorListener) {};
		
		requestQueue.add(gsonRequest);
		
		
	}

	/**
	 * Only the new password is a parameter, and the mobile that identifies the account comes from
	 * preferences.
	 */
	@Override
	public void changePassword(String password, Response.Listener<LoginResponse> listener, Response.ErrorListener errorListener) throws Exception {
		
		JSONObject jo = new JSONObject();
		
		// Falls back to an empty string when no "mobile" entry is stored, and the request is still
		// sent.
		jo.put("mobile", XSharePrefencesManager.get("mobile", ""));		//登录使用的手机号码
		jo.put("password", password);		//新的密码
		
		String url = "http://203.0.113.10:8080/miliapp/control/system/jindongUsersController/update_password.do?reqData="
				+ URLEncoder.encode(jo.toString(),"UTF-8");
		// 请求参数中含有密码，只记录接口地址
		Logger.d(TAG, url.substring(0, url.indexOf("?reqData=")));
		
		GsonRequest<LoginResponse> gsonRequest = new GsonRequest<LoginResponse>(
				Request.Method.POST, url, LoginResponse.class, listener, errorListener) {};
		
		requestQueue.add(gsonRequest);
	}

	/**
	 * Sends an already prepared header_image string with the stored user id, and the reply is
	 * parsed as a plain BaseResponse.
	 */
	@Override
	public void updateUserInfo(String header_image,
			Response.Listener<BaseResponse> listener, Response.ErrorListener errorListener) throws Exception {
		JSONObject jo = new JSONObject();
		// The stored user id defaults to 0 when absent, so the request still goes out with user_id
		// 0.
		jo.put("user_id", XSharePrefencesManager.get("user_id", 0));
		jo.put("header_image", header_image);
		
		String url = "http://203.0.113.10:8080/miliapp/control/system/jindongUsersController/perfect_information_for_android.do?reqData="
				+ URLEncoder.encode(jo.toString(),"UTF-8");
		Logger.d(TAG, url);
		GsonRequest<BaseResponse> gsonRequest = new GsonRequest<BaseResponse>(
				Request.Method.POST, url, BaseResponse.class, listener, errorListener) {};
		
		requestQueue.add(gsonRequest);
		
	}

	/**
	 * Turns the bitmap into text that fits in the query: first JPEG bytes, then Base64, then URL
	 * encoding. The result goes into the JSON with the stored user id and is posted to the same
	 * endpoint as updateUserInfo, with a LoginResponse reply.
	 */
	@Override
	public void uploadHeader(Bitmap header, Response.Listener<LoginResponse> listener,
			Response.ErrorListener errorListener) throws Exception {
		JSONObject jo = new JSONObject();

		//把位图压缩成JPEG字节数组
		ByteArrayOutputStream bStream = new ByteArrayOutputStream();
		// Quality 40 on the 0–100 JPEG scale gives up detail for fewer bytes, which matters
		// because the image travels inside the URL.
		header.compress(Bitmap.CompressFormat.JPEG, 40, bStream);
		byte[] bytes = bStream.toByteArray();
		
		
		// The Base64 text is URL-encoded here, before it enters the JSON, so any '+', '/' or '='
		// becomes %2B, %2F or %3D. The JSON itself is then appended without a second encoding.
		jo.put("header_image", URLEncoder.encode(Base64.encode(bytes), "UTF-8"));
		jo.put("user_id", XSharePrefencesManager.get("user_id", 0));
		
		String url = "http://203.0.113.10:8080/miliapp/control/system/jindongUsersController/perfect_information_for_android.do?reqData="
				+ jo.toString();
		
		Log.i(TAG, url);
		
		GsonRequest<LoginResponse> gsonRequest = new GsonRequest<LoginResponse>(
				Request.Method.POST, url, LoginResponse.class, listener, errorListener) {
			
			// Supplies this map as the request's headers, declaring a form-urlencoded UTF-8
			// content type.
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				 Map<String, String> params = new HashMap<String, String>(); 
	                params.put("Content-Type","application/x-www-form-urlencoded; charset=utf-8"); 
	                return params; 

			}
			
		};
		
		requestQueue.add(gsonRequest);
	}

	/**
	 * Posts only the stored user id to the shake endpoint and parses the reply as ShakeResponse.
	 */
	@Override
	public void shake(Response.Listener<ShakeResponse> listener,
			Response.ErrorListener errorListener) throws Exception {
		
		JSONObject jo = new JSONObject();
		jo.put("user_id", XSharePrefencesManager.get("user_id", 0));
		
		String url = "http://203.0.113.10:8080/miliapp/control/system/jindongUsersController/shake.do?reqData="
				+ URLEncoder.encode(jo.toString(),"UTF-8");
		Logger.d(TAG, url);
		
		GsonRequest<ShakeResponse> gsonRequest = new GsonRequest<ShakeResponse>(
				Request.Method.POST, url, ShakeResponse.class, listener, errorListener) {};
		
		requestQueue.add(gsonRequest);
		
	}

	/**
	 * Same shape as shake against the sign-in endpoint, with a plain BaseResponse reply.
	 */
	@Override
	public void signIn(Response.Listener<BaseResponse> listener,
			Response.ErrorListener errorListener) throws Exception {
		
		JSONObject jo = new JSONObject();
		jo.put("user_id", XSharePrefencesManager.get("user_id", 0));
		
		String url = "http://203.0.113.10:8080/miliapp/control/system/jindongUsersController/sign_in.do?reqData="
				+ URLEncoder.encode(jo.toString(),"UTF-8");
		Logger.d(TAG, url);
		
		GsonRequest<BaseResponse> gsonRequest = new GsonRequest<BaseResponse>(
				Request.Method.POST, url, BaseResponse.class, listener, errorListener) {};
		
		requestQueue.add(gsonRequest);
		
	}

}

/*
 * Sends goods-comment requests through Volley. getGoodsCommentList pages through the comments for
 * one product with a GET, and addGoodsComment posts a new comment. Each builds its reqData JSON
 * and queues a GsonRequest on the inherited requestQueue. Replies arrive at the listener parsed as
 * the list or detail response class.
 */
package com.drarivan.mili.http.impl;

import com.android.volley.Request;
import com.android.volley.Response;
import com.idea.xbox.component.logger.Logger;
import com.drarivan.mili.config.XApplication;
import com.drarivan.mili.config.XSharePrefencesManager;
import com.drarivan.mili.http.ICommentHttpAdapter;
import com.drarivan.mili.http.volley.BaseHttpAdapter;
import com.drarivan.mili.http.volley.GsonRequest;
import com.drarivan.mili.model.net.response.GoodsCommentDetailResponse;
import com.drarivan.mili.model.net.response.GoodsCommentListResponse;
import com.drarivan.mili.model.vo.GoodsCommentVo;

import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * 用户商品的评论
 */
public class CommentHttpAdapterImpl extends BaseHttpAdapter implements ICommentHttpAdapter{
	
	private static final String TAG = "GsonRequest";

	@Override
	public void getGoodsCommentList(int goods_id, int page,
			Response.Listener<GoodsCommentListResponse> listener,
			Response.ErrorListener errorListener) throws Exception {
		
		JSONObject jo = new JSONObject();
		
		jo.put("goods_id", goods_id);		//商品的id
		jo.put("page", page);		//当前需要请求的页码
		// isLogin() is checked at call time, so fetching the same page before and after logging in
		// produces different JSON.
		if(XApplication.getApp().isLogin()){
			jo.put("user_id", XSharePrefencesManager.get("user_id", 0));		//用户的id，已登录用户带上，未登录用户不带
		}

		// The JSON is appended without URL encoding, so its quotes and braces appear in the URL as
		// written.
		String url = "http://203.0.113.10:8080/miliapp/control/comment/jindongCommentController/get_comments.do?reqData="
				+ jo.toString();
		Logger.d(TAG, url);
		
		GsonRequest<GoodsCommentListResponse> gsonRequest = new GsonRequest<GoodsCommentListResponse>(
				Request.Method.GET, url, GoodsCommentListResponse.class, listener, errorListener) {};
		
		requestQueue.add(gsonRequest);
		
	}

	/**
	 * goods_id is filled from the vo's getId_value(), and the user id always comes from
	 * preferences, or 0 when none is stored.
	 */
	@Override
	public void addGoodsComment(GoodsCommentVo vo, Response.Listener<GoodsCommentDetailResponse> listener,
			Response.ErrorListener errorListener) throws Exception {
		
		JSONObject jo = new JSONObject();
		jo.put("content", vo.getContent());	//评论的内容
		jo.put("comment_rank", vo.getComment_rank());	//评分
		jo.put("goods_id", vo.getId_value());	//商品的id
		jo.put("user_id", XSharePrefencesManager.get("user_id", 0));	//用户的id
		
		// URL encoding keeps free-text content with spaces, '&' or '=' from breaking the query,
		// e.g. '&' becomes %26.
		String url = "http://203.0.113.10:8080/miliapp/control/comment/jindongCommentController/add_comment.do?reqData="
				+ URLEncoder.encode(jo.toString(),"UTF-8");
		Logger.d(TAG, url);
		
		GsonRequest<GoodsCommentDetailResponse> gsonRequest = new GsonRequest<GoodsCommentDetailResponse>(
				Request.Method.POST, url, GoodsCommentDetailResponse.class, listener, errorListener) {};
		
		requestQueue.add(gsonRequest);
		
	}


}

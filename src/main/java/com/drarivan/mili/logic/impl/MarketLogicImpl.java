/*
 * Loads home-screen data through an injected IMarketHttpAdapter and reports results via
 * BaseLogic.sendMessage as integer codes with payloads. These cover the market items, new items,
 * activity details and ads. Each request passes Volley success and error listeners; an
 * unsuccessful flag, a Volley error or an exception from the adapter call becomes that operation's
 * failure code with a message. Market items and the activity body are forwarded unchanged, new
 * items are converted to GoodsVo, and only the first ad is sent. onCreated must run first, since
 * failure messages are resolved through mContext.
 */
package com.drarivan.mili.logic.impl;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.idea.xbox.component.logger.Logger;
import com.idea.xbox.framework.core.logic.BaseLogic;
import com.drarivan.mili.R;
import com.drarivan.mili.db.IMarketDbAdapter;
import com.drarivan.mili.http.IMarketHttpAdapter;
import com.drarivan.mili.logic.IMarketLogic;
import com.drarivan.mili.model.net.response.ActivityResponse;
import com.drarivan.mili.model.net.response.AdsResponse;
import com.drarivan.mili.model.net.response.GoodsListResponse;
import com.drarivan.mili.model.net.response.MarketItemListResponse;
import com.drarivan.mili.model.net.response.ResponseActivity;
import com.drarivan.mili.model.net.response.ResponseAds;
import com.drarivan.mili.model.net.response.ResponseGoods;
import com.drarivan.mili.model.net.response.ResponseMarket;
import com.drarivan.mili.model.vo.GoodsVo;

import java.util.ArrayList;

/*
 * 首页逻辑处理类
 */
public class MarketLogicImpl extends BaseLogic implements IMarketLogic {
	
	private static final String TAG = "MarketLogicImpl";
	
	/**
	 * Assigned in onCreated and used only to look up failure strings.
	 */
	private Context mContext;
	private IMarketHttpAdapter marketHttpAdapter; // 远程服务适配器
	private IMarketDbAdapter marketDbAdapter; // 本地数据库适配器

	@Override
	public void onCreated(Context context) {
		this.mContext = context;
	}
	
	/*
	 * 获取首页数据
	 * @param isFromServer true：从服务器加载数据
	 */
	@Override
	public void getItems(boolean isFromServer) {
		
		Logger.d(TAG, "getItems: ");
		
		// A server request is issued only when isFromServer is true; otherwise the call ends after
		// the log line.
		if (isFromServer) { // 从服务器加载数据
			
			getItemsFromServer();
		}
	}
	
	private void getItemsFromServer() {
		
		try {
			
			marketHttpAdapter.getItems(new Response.Listener<MarketItemListResponse>() {

				@Override
				public void onResponse(MarketItemListResponse response) {
					
					if (!response.isSuccessed()) {
						
						getItemsFailed(response.getRespmessage());
						
					} else {
						
						getItemsSuccess(response);
					}
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					
					// A non-null networkResponse means the server replied with an HTTP status,
					// which gets the list failure text. A null one, meaning no reply, gets the
					// network error text.
					if (error.networkResponse != null) {
						
						getItemsFailed(mContext.getString(R.string.toast_get_goods_list_fail));
						
					} else {
						
						getItemsFailed(mContext.getString(R.string.toast_network_error));
					}
				}

			});
			
		} catch (Exception e) {
			
			e.printStackTrace();
			
			getItemsFailed(mContext.getString(R.string.toast_network_error));
		}
	}

	/*
	 * 获取新品数据
	 */
	@Override
	public void getNewItems() {
		
		try {
			
			marketHttpAdapter.getNewItems(new Response.Listener<GoodsListResponse>() {

				@Override
				public void onResponse(GoodsListResponse response) {
					
					if (!response.isSuccessed()) {
						
						getNewItemsFailed(response.getRespmessage());
						
					} else {
						
						getNewItemsSuccess(response);
					}
					
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					
					if (error.networkResponse != null) {
						
						getNewItemsFailed(mContext.getString(R.string.toast_get_new_goods_failed));
						
					} else {
						
						getNewItemsFailed(mContext.getString(R.string.toast_network_error));
					}
				}
				
			});
			
		} catch (Exception e) {
			
			e.printStackTrace();
		}
	}

	@Override
	public void getHotItems() {
		
	}

	@Override
	public void getBestItems() {
		
	}
	
	/**
	 * The ResponseMarket body is sent as is under 20000001, without any VO conversion.
	 */
	private void getItemsSuccess(MarketItemListResponse response) {
		
		ResponseMarket items = response.getRespbody();
		
		// 发送成功消息
		sendMessage(20000001, items);
	}
	
	private void getItemsFailed(String msg) {
		
		sendMessage(20000002, msg);
	}

	private void getNewItemsSuccess(GoodsListResponse response) {
		
		ArrayList<ResponseGoods> items = response.getRespbody();
		
		// A null or empty list is reported as failure 20000004, unlike the goods lists, which send
		// an empty success. A three-item list becomes three GoodsVo objects sent under 20000003.
		if (items != null && items.size() > 0) {
			
			// 响应数据封装为VO对象
			ArrayList<GoodsVo> voItems = new ArrayList<GoodsVo>();
			
			for (ResponseGoods item : items) {
				
				GoodsVo voItem = new GoodsVo(item);
				voItems.add(voItem);
			}
		
			// 发送成功消息
			sendMessage(20000003, voItems);
			
		} else {
			
			getNewItemsFailed(mContext.getString(R.string.toast_get_new_goods_failed));
		}
	}
	
	private void getNewItemsFailed(String msg) {
		
		sendMessage(20000004, msg);
	}

	/*
	 * 获取活动界面信息
	 */
	@Override
	public void getActivity(String activity_id) {
		
		try {
			
			marketHttpAdapter.getActivity(activity_id, new Response.Listener<ActivityResponse>() {

				@Override
				public void onResponse(ActivityResponse response) {
					
					if (!response.isSuccessed()) {
						
						getActivityFailed(response.getRespmessage());
						
					} else {
						
						getActivitySuccess(response);
					}
				}
				
			}, new Response.ErrorListener() {
				
				@Override
				public void onErrorResponse(VolleyError error) {
					
					// Every Volley error on this request reports the generic network error text,
					// whether or not the server replied.
					getActivityFailed(mContext.getString(R.string.toast_network_error));
				}
				
			});
			
		} catch (Exception e) {
			
			e.printStackTrace();
			
			getActivityFailed(mContext.getString(R.string.toast_network_error));
		}
	}
	
	/**
	 * The activity body is forwarded unchanged under 110000001, and failures use 110000002.
	 */
	private void getActivitySuccess(ActivityResponse response) {
		
		ResponseActivity item = response.getRespbody();
		
		// 发送成功消息
		sendMessage(110000001, item);
	}
	
	private void getActivityFailed(String msg) {
		
		sendMessage(110000002, msg);
	}

	public IMarketHttpAdapter getMarketHttpAdapter() {
		return marketHttpAdapter;
	}

	/**
	 * Must be called before any request method, since each one calls marketHttpAdapter directly.
	 */
	public void setMarketHttpAdapter(IMarketHttpAdapter marketHttpAdapter) {
		this.marketHttpAdapter = marketHttpAdapter;
	}

	public IMarketDbAdapter getMarketDbAdapter() {
		return marketDbAdapter;
	}

	public void setMarketDbAdapter(IMarketDbAdapter marketDbAdapter) {
		this.marketDbAdapter = marketDbAdapter;
	}

	@Override
	public void getAds() {
		
		try {
			
			marketHttpAdapter.getAds(new Response.Listener<AdsResponse>() {

				@Override
				public void onResponse(AdsResponse response) {
					
					if (!response.isSuccessed()) {
						
						getAdsFailed(response.getRespmessage());
						
					} else {
						
						getAdsSuccess(response);
					}
				}
				
			}, new Response.ErrorListener() {
				
				@Override
				public void onErrorResponse(VolleyError error) {
					
					getAdsFailed(mContext.getString(R.string.toast_network_error));
				}
				
			});
			
		} catch (Exception e) {
			
			e.printStackTrace();
			
			getAdsFailed(mContext.getString(R.string.toast_network_error));
		}
	}
	
	private void getAdsSuccess(AdsResponse response) {
		
		// Only the first ad is sent, under 20000009. For example, a body of three ads sends
		// element 0. A null or empty body becomes failure 20000010 with the network error text.
		if (response.getRespbody() != null && response.getRespbody().size() > 0) {
			
			ResponseAds item = response.getRespbody().get(0);
			
			// 发送成功消息
			sendMessage(20000009, item);
			
		} else {
			
			getAdsFailed(mContext.getString(R.string.toast_network_error));
		}
	}
	
	private void getAdsFailed(String msg) {
		
		sendMessage(20000010, msg);
	}
}

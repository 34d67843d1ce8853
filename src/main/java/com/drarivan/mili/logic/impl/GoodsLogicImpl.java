/*
 * Turns goods requests from the UI into asynchronous calls on an injected IGoodsHttpAdapter and
 * reports each outcome through BaseLogic.sendMessage as an integer code plus a payload. Each
 * public method hands the adapter a Volley success listener and an error listener. A response
 * whose isSuccessed() is false, a Volley error, or an exception raised by the adapter call all
 * lead to that operation's failure code with a message string. Success wraps the response body
 * into GoodsVo objects, or sends the goods id for likes, under that operation's success code.
 * onCreated and the adapter setter must run before any request, because the callbacks read
 * mContext and the request methods dereference goodsHttpAdapter.
 */
package com.drarivan.mili.logic.impl;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.idea.xbox.framework.core.logic.BaseLogic;
import com.drarivan.mili.R;
import com.drarivan.mili.db.IGoodsDbAdapter;
import com.drarivan.mili.http.IGoodsHttpAdapter;
import com.drarivan.mili.logic.IGoodsLogic;
import com.drarivan.mili.model.net.response.GoodsDetailResponse;
import com.drarivan.mili.model.net.response.GoodsListResponse;
import com.drarivan.mili.model.net.response.ResponseGoods;
import com.drarivan.mili.model.vo.GoodsVo;

import java.util.ArrayList;

/*
 * 商品相关逻辑处理实现类
 */
public class GoodsLogicImpl extends BaseLogic implements IGoodsLogic {
	
	/**
	 * Set only by onCreated and read only to resolve localized failure strings, so it must be set
	 * before any error path can run.
	 */
	private Context mContext;
	/**
	 * Injected through setGoodsHttpAdapter; every public request method calls it directly.
	 */
	private IGoodsHttpAdapter goodsHttpAdapter; // 远程服务适配器
	private IGoodsDbAdapter goodsDbAdapter; // 本地数据库适配器

	@Override
	public void onCreated(Context context) {
		this.mContext = context;
	}

	/*
	 * 分页获取商品列表
	 * 
	 *  @param type 特别商品类型
	 *  @param page 第几页
	 *  @param orderbykey 排序的键
	 *  @param orderbyvalue 排序的值
	 */
	@Override
	public void getGoodsByType(final int type, int page, String orderbykey, String orderbyvalue) {
		
		// This catch covers only exceptions thrown by the adapter call itself; the listeners run
		// later and are outside it. Such an exception is reported like a network error.
		try {
			
			goodsHttpAdapter.getGoodsByType(type, page, orderbykey, orderbyvalue, new Response.Listener<GoodsListResponse>() {

				@Override
				public void onResponse(GoodsListResponse response) {
					
					// A reply that arrived but is marked unsuccessful forwards the server's own
					// respmessage rather than a local string.
					if (!response.isSuccessed()) {
						
						getGoodsListFailed(response.getRespmessage());
						
					} else {
						
						getGoodsListSuccess(type, response);
					}
				}
				
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					
					// In Volley, networkResponse is non-null only when the server answered with an
					// HTTP response. That case gets the list-specific failure text, while no reply
					// at all gets the generic network error text.
					if (error.networkResponse != null) {
						
						getGoodsListFailed(mContext.getString(R.string.toast_get_goods_list_fail));
						
					} else {
						
						getGoodsListFailed(mContext.getString(R.string.toast_network_error));
					}
				}
			});
			
		} catch (Exception e) {
			
			e.printStackTrace();
			
			getGoodsListFailed(mContext.getString(R.string.toast_network_error));
		}
	}
	
	/**
	 * Copies the body into a new GoodsVo list, one per item and in the same order. The body must
	 * be non-null for the loop; an empty body still sends an empty list as a success under
	 * 40000001.
	 */
	private void getGoodsListSuccess(int type, GoodsListResponse response) {
		
		ArrayList<ResponseGoods> items = response.getRespbody();
		
		// 响应数据封装为VO对象
		ArrayList<GoodsVo> voItems = new ArrayList<GoodsVo>();
		
		for (ResponseGoods item : items) {
			
			GoodsVo voItem = new GoodsVo(item);
			voItems.add(voItem);
		}
		
		// 发送成功消息给ui层
		sendMessage(40000001, voItems);
	}
	
	/**
	 * Chooses the success code from cat_id. For example, cat_id 5 sends 40000021, cat_id 6 sends
	 * 40000023, and cat_id 12 falls back to 40000001, the same code the type-based lookup uses.
	 */
	private void getGoodsListSuccess(int cat_id, int type, GoodsListResponse response) {
		
		ArrayList<ResponseGoods> items = response.getRespbody();
		
		// 响应数据封装为VO对象
		ArrayList<GoodsVo> voItems = new ArrayList<GoodsVo>();
		
		for (ResponseGoods item : items) {
			
			GoodsVo voItem = new GoodsVo(item);
			voItems.add(voItem);
		}
		
		// 发送成功消息给ui层
		if (cat_id == 5) {
			
			sendMessage(40000021, voItems);
			
		} else if (cat_id == 6) {
			
			sendMessage(40000023, voItems);
			
		} else {
			
			sendMessage(40000001, voItems);
		}
	}
	
	/**
	 * Type and category lookups share this one failure code, so a listener cannot tell them apart
	 * by code alone.
	 */
	private void getGoodsListFailed(String msg) {
		
		sendMessage(40000002, msg);
	}

	/*
	 * 通过商品分类ID和第几页加载商品列表
	 * @param cat_id 商品分类ID
	 * @param page 第几页
	 * @param orderbykey 排序的键
	 * @param orderbyvalue 排序的值
	 */
	@Override
	public void getGoodsByCategory(final int cat_id, int page, String orderbykey, String orderbyvalue) {
		
		try {
			
			// cat_id is final so the anonymous listener can capture it and pass it on to choose
			// the success code.
			goodsHttpAdapter.getGoodsByCategory(cat_id, page, orderbykey, orderbyvalue, new Response.Listener<GoodsListResponse>() {

				@Override
				public void onResponse(GoodsListResponse response) {
					
					if (!response.isSuccessed()) {
						
						getGoodsListFailed(response.getRespmessage());
						
					} else {
						
						// -1 fills the type slot of the three-argument overload so that the
						// cat_id-based code selection is used.
						getGoodsListSuccess(cat_id, -1, response);
					}
				}
				
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					
					if (error.networkResponse != null) {
						
						getGoodsListFailed(mContext.getString(R.string.toast_get_goods_list_fail));
						
					} else {
						
						getGoodsListFailed(mContext.getString(R.string.toast_network_error));
					}
				}
			});
			
		} catch (Exception e) {
			
			e.printStackTrace();
			
			getGoodsListFailed(mContext.getString(R.string.toast_network_error));
		}
	}

	/*
	 * 获取单个商品的详细信息
	 */
	@Override
	public void getGoodsDetail(int goods_id) {
		
		try {
			
			// goods_id is used only to build the request; neither callback needs it, so it is not
			// declared final.
			goodsHttpAdapter.getGoodsDetail(goods_id, new Response.Listener<GoodsDetailResponse>() {

				@Override
				public void onResponse(GoodsDetailResponse response) {
					
					// 判断如果没有成功，提示错误
					if (!response.isSuccessed()) {
						
						getDetailFailed(response.getRespmessage());
						
					// 成功
					} else {
						
						getDetailSuccess(response);
					}
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					
					if (error.networkResponse != null) {
						
						getDetailFailed(mContext.getString(R.string.toast_get_goods_detail_fail));
						
					} else {
						
						getDetailFailed(mContext.getString(R.string.toast_network_error));
					}
				}

			});
			
		} catch (Exception e) {
			
			e.printStackTrace();
			
			getDetailFailed(mContext.getString(R.string.toast_network_error));
		}
	}
	
	/**
	 * Wraps the single ResponseGoods body in one GoodsVo and sends it under 40000003. Failures use
	 * 40000004.
	 */
	private void getDetailSuccess(GoodsDetailResponse response) {
		
		ResponseGoods item = response.getRespbody();
		
		// 响应数据封装为VO对象
		GoodsVo voItem = new GoodsVo(item);
		
		// 发送成功消息给ui层
		sendMessage(40000003, voItem);
	}
	
	private void getDetailFailed(String msg) {
		
		sendMessage(40000004, msg);
	}

	
	/*
	 * 点赞/取消点赞
	 * @param isLike true:点赞；false：取消点赞
	 * @param goods_id 商品ID
	 */
	@Override
	public void like(final boolean isLike, final int goods_id) {
		
		try {
			
			// isLike and goods_id are final because both listeners capture them. goods_id comes
			// back in the success message and isLike selects the message codes.
			goodsHttpAdapter.like(isLike, goods_id, new Response.Listener<GoodsDetailResponse>() {

				@Override
				public void onResponse(GoodsDetailResponse response) {
					
					if (!response.isSuccessed()) {
						
						likeFailed(isLike, response.getRespmessage());
						
					} else {
						
						likeSuccess(goods_id, isLike, response);
					}
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					
					if (error.networkResponse != null) {
						
						// The action chooses the failure text: a like uses toast_like_fail and an
						// unlike uses toast_unlike_fail. The network error text is shared by both.
						if (isLike) {
							
							likeFailed(isLike, mContext.getString(R.string.toast_like_fail));
							
						} else {
							
							likeFailed(isLike, mContext.getString(R.string.toast_unlike_fail));
						}
						
					} else {
						
						likeFailed(isLike, mContext.getString(R.string.toast_network_error));
					}
				}

			});
			
		} catch (Exception e) {
			
			e.printStackTrace();
			
			likeFailed(isLike, mContext.getString(R.string.toast_network_error));
		}
	}
	
	/**
	 * The payload is the goods id rather than the response body. For example, like(true, 42)
	 * succeeding sends 40000015 with 42, and like(false, 42) sends 40000017 with 42.
	 */
	private void likeSuccess(int goods_id, boolean isLike, GoodsDetailResponse response) {
		
		if (isLike) {
			
			sendMessage(40000015, goods_id);
			
		} else {
			
			sendMessage(40000017, goods_id);
		}
	}
	
	/**
	 * Failure codes mirror success: 40000016 for a like and 40000018 for an unlike.
	 */
	private void likeFailed(boolean isLike, String msg) {
		
		if (isLike) {
			
			sendMessage(40000016, msg);
			
		} else {
			
			sendMessage(40000018, msg);
		}
	}

	/*
	 * 获取点赞列表
	 */
	@Override
	public void getLikes(int page) {
		
		try {
			
			goodsHttpAdapter.getLikes(page, new Response.Listener<GoodsListResponse>() {

				@Override
				public void onResponse(GoodsListResponse response) {
					
					if (!response.isSuccessed()) {
						
						getLikeFailed(response.getRespmessage());
						
					} else {
						
						getLikeSuccess(response);
					}
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					
					if (error.networkResponse != null) {
						
						getLikeFailed(mContext.getString(R.string.toast_get_like_list_fail));
						
					} else {
						
						getLikeFailed(mContext.getString(R.string.toast_network_error));
					}
				}

			});
			
		} catch (Exception e) {
			
			e.printStackTrace();
			
			getLikeFailed(mContext.getString(R.string.toast_network_error));
		}
	}
	
	/**
	 * Same GoodsVo conversion as the goods lists, sent under 40000013. The body must be non-null;
	 * an empty list is still a success.
	 */
	private void getLikeSuccess(GoodsListResponse response) {
		
		ArrayList<ResponseGoods> items = response.getRespbody();
		
		// 响应数据封装为VO对象
		ArrayList<GoodsVo> voItems = new ArrayList<GoodsVo>();
		
		for (ResponseGoods item : items) {
			
			GoodsVo voItem = new GoodsVo(item);
			voItems.add(voItem);
		}
		
		// 发送成功消息给ui层
		sendMessage(40000013, voItems);
	}
	
	private void getLikeFailed(String msg) {
		
		sendMessage(40000014, msg);
	}

	/*
	 * 通过第几页和查询关键字获取搜索商品列表
	 * 
	 * @param goods_name 商品名称
	 * @param page 第几页
	 */
	@Override
	public void search(String goods_name, int page) {
		
		try {
			
			goodsHttpAdapter.search(goods_name, page, new Response.Listener<GoodsListResponse>() {

				@Override
				public void onResponse(GoodsListResponse response) {
					
					if (!response.isSuccessed()) {
						
						searchFailed(response.getRespmessage());
						
					} else {
						
						searchSuccess(response);
					}
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					
					if (error.networkResponse != null) {
						
						searchFailed(mContext.getString(R.string.toast_search_goods_fail));
						
					} else {
						
						searchFailed(mContext.getString(R.string.toast_network_error));
					}
				}

			});
			
		} catch (Exception e) {
			
			e.printStackTrace();
			
			searchFailed(mContext.getString(R.string.toast_network_error));
		}
	}

	/**
	 * Search results use codes in the 30000001/30000002 range rather than the 4000000x codes used
	 * by the other goods operations.
	 */
	private void searchSuccess(GoodsListResponse response) {
		
		ArrayList<ResponseGoods> items = response.getRespbody();
		
		// 响应数据封装为VO对象
		ArrayList<GoodsVo> voItems = new ArrayList<GoodsVo>();
		
		for (ResponseGoods item : items) {
			
			GoodsVo voItem = new GoodsVo(item);
			voItems.add(voItem);
		}
		
		// 发送成功消息给ui层
		sendMessage(30000001, voItems);
	}
	
	private void searchFailed(String msg) {
		
		sendMessage(30000002, msg);
	}

	/*
	 * 获取展示的四个商品
	 */
	@Override
	public void getFourGoods() {
		
		try {
			
			goodsHttpAdapter.getFourGoods(new Response.Listener<GoodsListResponse>() {

				@Override
				public void onResponse(GoodsListResponse response) {
					
					if (!response.isSuccessed()) {
						
						getFourGoodsFailed(response.getRespmessage());
						
					} else {
						
						getFourGoodsSuccess(response);
					}
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					
					// This error listener does not check networkResponse, so any Volley error here
					// reports the network error text.
					getFourGoodsFailed(mContext.getString(R.string.toast_network_error));
				}

			});
			
		} catch (Exception e) {
			
			e.printStackTrace();
			
			getFourGoodsFailed(mContext.getString(R.string.toast_network_error));
		}
	}
	
	/**
	 * Sends every item the server returns, converted to GoodsVo, under 40000019. The list size is
	 * not checked.
	 */
	private void getFourGoodsSuccess(GoodsListResponse response) {
		
		ArrayList<ResponseGoods> items = response.getRespbody();
		
		// 响应数据封装为VO对象
		ArrayList<GoodsVo> voItems = new ArrayList<GoodsVo>();
		
		for (ResponseGoods item : items) {
			
			GoodsVo voItem = new GoodsVo(item);
			voItems.add(voItem);
		}
		
		// 发送成功消息给ui层
		sendMessage(40000019, voItems);
	}
	
	private void getFourGoodsFailed(String msg) {
		
		sendMessage(40000020, msg);
	}

	/**
	 * The getter and setter pairs below are the injection points for the two adapters.
	 */
	public IGoodsHttpAdapter getGoodsHttpAdapter() {
		return goodsHttpAdapter;
	}

	public void setGoodsHttpAdapter(IGoodsHttpAdapter goodsHttpAdapter) {
		this.goodsHttpAdapter = goodsHttpAdapter;
	}

	public IGoodsDbAdapter getGoodsDbAdapter() {
		return goodsDbAdapter;
	}

	public void setGoodsDbAdapter(IGoodsDbAdapter goodsDbAdapter) {
		this.goodsDbAdapter = goodsDbAdapter;
	}

}

/*
 * Wraps the shopping cart HTTP adapter so that each cart action (load the list, add with a
 * quantity, add once, change a quantity, delete) runs asynchronously and reports its outcome to
 * listeners through BaseLogic messages. Each public method makes one adapter call and passes it a
 * success listener and an error listener. The success listener checks the response's success flag,
 * and each failure path sends a message code carrying text to show. Only getItems writes the
 * stored cart_num count; the add, update and delete calls leave it unchanged. The adapter must be
 * injected through the setter and onCreated must run first, because the error paths read strings
 * from the stored context.
 */
package com.drarivan.mili.logic.impl;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.idea.xbox.framework.core.logic.BaseLogic;
import com.drarivan.mili.R;
import com.drarivan.mili.config.XSharePrefencesManager;
import com.drarivan.mili.http.IShoppingCartHttpAdapter;
import com.drarivan.mili.logic.IShoppingCartLogic;
import com.drarivan.mili.model.net.response.ResponseShoppingCart;
import com.drarivan.mili.model.net.response.ShoppingCartDetailResponse;
import com.drarivan.mili.model.net.response.ShoppingCartListResponse;
import com.drarivan.mili.model.vo.ShoppingCartVo;

import java.util.ArrayList;

public class ShoppingCartLogicImpl extends BaseLogic implements
		IShoppingCartLogic {
	/**
	 * Set by onCreated and used only to look up failure strings, so it must be set before any
	 * request can fail.
	 */
	private Context mContext;
	/**
	 * If this is never injected, each request throws inside its try block and is reported as a
	 * network error.
	 */
	private IShoppingCartHttpAdapter shoppingcartHttpAdapter;

	@Override
	public void onCreated(Context context) {
		this.mContext = context;
	}

	@Override
	public void getItems() {
		try {
			shoppingcartHttpAdapter.getItems(new Response.Listener<ShoppingCartListResponse>() {

				@Override
				public void onResponse(ShoppingCartListResponse response) {
					// A reply that arrives but is flagged unsuccessful carries its own server
					// message, which is passed on unchanged.
					if (!response.isSuccessed()) {
						getItemsFailed(response.getRespmessage());
					} else {
						getItemsSuccess(response);
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					// A non-null networkResponse means the server answered with an error, so the
					// list-specific failure text is used. A null one means no reply arrived, which
					// gives the generic network error.
					if (error.networkResponse != null) {
						getItemsFailed(mContext
								.getString(R.string.toast_get_shoppingcart_list_fail));
					} else {
						getItemsFailed(mContext
								.getString(R.string.toast_network_error));
					}
				}
			});
		} catch (Exception e) {
			// An exception thrown while building or queueing the request is reported the same way
			// as a lost connection.
			e.printStackTrace();
			getItemsFailed(mContext.getString(R.string.toast_network_error));
		}
	}

	/**
	 * Wraps each raw cart row in a view object, stores the count, then publishes the list. An
	 * empty body gives an empty list and a stored count of 0.
	 */
	private void getItemsSuccess(ShoppingCartListResponse response) {
		ArrayList<ResponseShoppingCart> items = response.getRespbody();
		ArrayList<ShoppingCartVo> voItems = new ArrayList<ShoppingCartVo>();
		for (ResponseShoppingCart item : items) {
			ShoppingCartVo voItem = new ShoppingCartVo(item);
			voItems.add(voItem);
		}
		// Written before the success message is sent, so receivers already see the new value. It
		// counts entries, not quantities: two rows of five goods each store 2.
		XSharePrefencesManager.put("cart_num", voItems.size());
		// 成功返回信息
		sendMessage(60000003,
				voItems);
	}

	private void getItemsFailed(String msg) {
		sendMessage(60000004, msg);
	}

	@Override
	public void addToCart(final int goods_id, final int goods_number) {
		try {
			shoppingcartHttpAdapter.addToCart(goods_id, goods_number,
					new Response.Listener<ShoppingCartDetailResponse>() {
						@Override
						public void onResponse(
								ShoppingCartDetailResponse response) {
							if (!response.isSuccessed()) {
								addToCartFailed(response.getRespmessage());
							} else {
								addToCartSuccess(goods_number, response);
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// Uses the same status split as getItems, with the add-specific
							// failure text.
							if (error.networkResponse != null) {
								addToCartFailed(mContext
										.getString(R.string.toast_add_to_cart_fail));
							} else {
								addToCartFailed(mContext
										.getString(R.string.toast_network_error));
							}
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
			addToCartFailed(mContext.getString(R.string.toast_network_error));
		}
	}

	/**
	 * Listeners receive only the message code, with no payload.
	 */
	private void addToCartSuccess(int num, ShoppingCartDetailResponse response) {
		// 成功返回信息
		sendEmptyMessage(60000001);
	}

	private void addToCartFailed(String msg) {
		sendMessage(60000002, msg);
	}

	@Override
	public void delete(int rec_id) {
		try {
			// Delete, add, add-once and update each report on their own pair of codes, so a screen
			// can tell which action finished.
			shoppingcartHttpAdapter
					.delete(rec_id, new Response.Listener<ShoppingCartDetailResponse>() {
						@Override
						public void onResponse(
								ShoppingCartDetailResponse response) {
							if (!response.isSuccessed()) {
								deleteFailed(response.getRespmessage());
							} else {
								deleteSuccess(response);
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							if (error.networkResponse != null) {
								deleteFailed(mContext
										.getString(R.string.toast_delete_cart_fail));
							} else {
								deleteFailed(mContext
										.getString(R.string.toast_network_error));
							}
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
			deleteFailed(mContext.getString(R.string.toast_network_error));
		}
	}

	private void deleteSuccess(ShoppingCartDetailResponse response) {
		// 成功返回信息
		sendEmptyMessage(60000009);
	}

	private void deleteFailed(String msg) {
		sendMessage(60000010, msg);
	}

	@Override
	public void addToCartOnce(final int goods_id) {
		try {
			// Sends no quantity, unlike addToCart. It shows the same failure text as addToCart but
			// reports on its own codes.
			shoppingcartHttpAdapter.addToCartOnce(goods_id,
					new Response.Listener<ShoppingCartDetailResponse>() {
						@Override
						public void onResponse(
								ShoppingCartDetailResponse response) {
							if (!response.isSuccessed()) {
								addToCartOnceFailed(response.getRespmessage());
							} else {
								addToCartOnceSuccess(response);
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							if (error.networkResponse != null) {
								addToCartOnceFailed(mContext
										.getString(R.string.toast_add_to_cart_fail));
							} else {
								addToCartOnceFailed(mContext
										.getString(R.string.toast_network_error));
							}
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
			addToCartOnceFailed(mContext
					.getString(R.string.toast_network_error));
		}
	}

	private void addToCartOnceSuccess(ShoppingCartDetailResponse response) {
		// 成功返回信息
		sendEmptyMessage(60000007);
	}

	private void addToCartOnceFailed(String msg) {
		sendMessage(60000008, msg);
	}

	@Override
	public void update(final int goods_number, int rec_id) {
		try {
			shoppingcartHttpAdapter.update(goods_number, rec_id,
					new Response.Listener<ShoppingCartDetailResponse>() {
						@Override
						public void onResponse(
								ShoppingCartDetailResponse response) {
							if (!response.isSuccessed()) {
								updateFailed(response.getRespmessage());
							} else {
								updateSuccess(response);
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							if (error.networkResponse != null) {
								updateFailed(mContext
										.getString(R.string.toast_update_cart_fail));
							} else {
								updateFailed(mContext
										.getString(R.string.toast_network_error));
							}
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
			updateFailed(mContext.getString(R.string.toast_network_error));
		}
	}

	private void updateSuccess(ShoppingCartDetailResponse response) {
		// 成功返回信息
		sendEmptyMessage(60000005);
	}

	private void updateFailed(String msg) {
		sendMessage(60000006, msg);
	}

	public IShoppingCartHttpAdapter getShoppingcartHttpAdapter() {
		return shoppingcartHttpAdapter;
	}

	/**
	 * Must be called before any request method.
	 */
	public void setShoppingcartHttpAdapter(
			IShoppingCartHttpAdapter shoppingcartHttpAdapter) {
		this.shoppingcartHttpAdapter = shoppingcartHttpAdapter;
	}

}

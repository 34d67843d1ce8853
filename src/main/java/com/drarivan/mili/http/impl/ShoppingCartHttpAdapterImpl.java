/*
 * Sends shopping-cart requests through Volley: listing the cart, adding goods with a count or one
 * at a time, changing a cart line's quantity and deleting a line. Each method builds a small
 * JSONObject, URL-encodes its text into the reqData query parameter of a fixed endpoint, logs the
 * URL and enqueues a GsonRequest on the requestQueue inherited from BaseHttpAdapter. Nothing is
 * returned: Volley later hands the parsed reply to listener or a failure to errorListener. Every
 * method except delete reads user_id from preferences on each call, so it carries whatever
 * AccountLogicImpl last stored there.
 */
package com.drarivan.mili.http.impl;

import com.android.volley.Request;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.idea.xbox.component.logger.Logger;
import com.drarivan.mili.config.XSharePrefencesManager;
import com.drarivan.mili.http.IShoppingCartHttpAdapter;
import com.drarivan.mili.http.volley.BaseHttpAdapter;
import com.drarivan.mili.http.volley.GsonRequest;
import com.drarivan.mili.model.net.response.ShoppingCartDetailResponse;
import com.drarivan.mili.model.net.response.ShoppingCartListResponse;

import java.net.URLEncoder;

import org.json.JSONObject;

public class ShoppingCartHttpAdapterImpl extends BaseHttpAdapter implements IShoppingCartHttpAdapter {

    /**
     * Tag for the debug log of each request URL; its text is "GsonRequest", not this class's name.
     */
    private static final String TAG = "GsonRequest";


    @Override
    public void getItems(Listener<ShoppingCartListResponse> listener, ErrorListener errorListener)
            throws Exception {
        JSONObject jo = new JSONObject();
        // 0 is the default passed to the preference lookup, used when no user_id is stored, for
        // example after loginFailed removed it; the request is still sent with it.
        jo.put("user_id", XSharePrefencesManager.get("user_id", 0));
        // The JSON travels in the query string, so it is percent-encoded: {"user_id":7} becomes
        // %7B%22user_id%22%3A7%7D. The puts and the encoding can throw, and the throws clause
        // passes that to the caller before anything is queued.
        String url = "http://203.0.113.10:8080/miliapp/control/website/jindongCartController/my_carts.do?reqData="
                + URLEncoder.encode(jo.toString(), "UTF-8");
        Logger.d(TAG, url);
        // The response class tells GsonRequest what to build for listener; this call uses GET,
        // while the other cart calls use POST with the same query-string payload.
        GsonRequest<ShoppingCartListResponse> gsonRequest = new GsonRequest<ShoppingCartListResponse>(
                Request.Method.GET, url, ShoppingCartListResponse.class, listener, errorListener) {
        };

        // Returns at once; the network call and both callbacks happen later under Volley.
        requestQueue.add(gsonRequest);
    }

    @Override
    public void addToCart(int goods_id, int goods_number,
            Listener<ShoppingCartDetailResponse> listener,
            ErrorListener errorListener) throws Exception {
        JSONObject jo = new JSONObject();
        jo.put("goods_id", goods_id);
        jo.put("user_id", XSharePrefencesManager.get("user_id", 0));
        jo.put("goods_number", goods_number);
        String url = "http://203.0.113.10:8080/miliapp/control/website/jindongCartController/add_to_cart.do?reqData="
                + URLEncoder.encode(jo.toString(), "UTF-8");
        Logger.d(TAG, url);
        GsonRequest<ShoppingCartDetailResponse> gsonRequest = new GsonRequest<ShoppingCartDetailResponse>(
                Request.Method.POST, url, ShoppingCartDetailResponse.class, listener, errorListener) {
        };

        requestQueue.add(gsonRequest);
    }

    /**
     * Like addToCart but with no goods_number key, so the quantity is left to the add_once
     * endpoint.
     */
    @Override
    public void addToCartOnce(int goods_id,
            Listener<ShoppingCartDetailResponse> listener,
            ErrorListener errorListener) throws Exception {
        JSONObject jo = new JSONObject();
        jo.put("user_id", XSharePrefencesManager.get("user_id", 0));
        jo.put("goods_id", goods_id);
        String url = "http://203.0.113.10:8080/miliapp/control/website/jindongCartController/add_once.do?reqData="
                + URLEncoder.encode(jo.toString(), "UTF-8");
        Logger.d(TAG, url);
        GsonRequest<ShoppingCartDetailResponse> gsonRequest = new GsonRequest<ShoppingCartDetailResponse>(
                Request.Method.POST, url, ShoppingCartDetailResponse.class, listener, errorListener) {
        };

        requestQueue.add(gsonRequest);
    }

    /**
     * Arguments come as goods_number then rec_id, the same order as IShoppingCartLogic.update;
     * both are ints, so a swap still compiles. The cart line is named by rec_id, not goods_id.
     */
    @Override
    public void update(int goods_number, int rec_id,
            Listener<ShoppingCartDetailResponse> listener,
            ErrorListener errorListener) throws Exception {
        JSONObject jo = new JSONObject();
        jo.put("goods_number", goods_number);
        jo.put("rec_id", rec_id);
        jo.put("user_id", XSharePrefencesManager.get("user_id", 0));
        String url = "http://203.0.113.10:8080/miliapp/control/website/jindongCartController/update_goods_number.do?reqData="
                + URLEncoder.encode(jo.toString(), "UTF-8");
        Logger.d(TAG, url);
        GsonRequest<ShoppingCartDetailResponse> gsonRequest = new GsonRequest<ShoppingCartDetailResponse>(
                Request.Method.POST, url, ShoppingCartDetailResponse.class, listener, errorListener) {
        };

        requestQueue.add(gsonRequest);
    }

    /**
     * Only rec_id goes into the payload; no user_id is read for this call.
     */
    @Override
    public void delete(int rec_id, Listener<ShoppingCartDetailResponse> listener,
            ErrorListener errorListener) throws Exception {
        JSONObject jo = new JSONObject();
        jo.put("rec_id", rec_id);
        String url = "http://203.0.113.10:8080/miliapp/control/website/jindongCartController/delete_form_cart.do?reqData="
                + URLEncoder.encode(jo.toString(), "UTF-8");
        Logger.d(TAG, url);
        GsonRequest<ShoppingCartDetailResponse> gsonRequest = new GsonRequest<ShoppingCartDetailResponse>(
                Request.Method.POST, url, ShoppingCartDetailResponse.class, listener, errorListener) {
        };

        requestQueue.add(gsonRequest);
    }

}

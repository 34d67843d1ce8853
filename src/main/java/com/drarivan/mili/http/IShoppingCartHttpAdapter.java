/*
 * Cart requests over Volley: the add, update and delete calls for single lines reply with
 * ShoppingCartDetailResponse, and getItems replies with ShoppingCartListResponse for the whole
 * cart.
 */
package com.drarivan.mili.http;

import com.android.volley.Response;
import com.drarivan.mili.model.net.response.ShoppingCartDetailResponse;
import com.drarivan.mili.model.net.response.ShoppingCartListResponse;

/**
 * Cart requests; update and delete take the cart line id (rec_id).
 */
public interface IShoppingCartHttpAdapter {
    void addToCart(int goodsId, int quantity, Response.Listener<ShoppingCartDetailResponse> listener, Response.ErrorListener errorListener) throws Exception;

    /**
     * Takes no quantity, unlike addToCart.
     */
    void addToCartOnce(int goodsId, Response.Listener<ShoppingCartDetailResponse> listener, Response.ErrorListener errorListener) throws Exception;

    void delete(int recId, Response.Listener<ShoppingCartDetailResponse> listener, Response.ErrorListener errorListener) throws Exception;

    void getItems(Response.Listener<ShoppingCartListResponse> listener, Response.ErrorListener errorListener) throws Exception;

    /**
     * Arguments come as quantity then recId, the reverse of addToCart's id then quantity; both are
     * int, so swapping them still compiles.
     */
    void update(int quantity, int recId, Response.Listener<ShoppingCartDetailResponse> listener, Response.ErrorListener errorListener) throws Exception;
}

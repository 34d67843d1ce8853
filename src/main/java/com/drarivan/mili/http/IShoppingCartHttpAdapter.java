package com.drarivan.mili.http;

import com.android.volley.Response;
import com.drarivan.mili.model.net.response.ShoppingCartDetailResponse;
import com.drarivan.mili.model.net.response.ShoppingCartListResponse;

/**
 * Cart requests keyed by goods id rather than cart line id.
 */
public interface IShoppingCartHttpAdapter {
    void addToCart(int goodsId, int quantity, Response.Listener<ShoppingCartDetailResponse> listener, Response.ErrorListener errorListener) throws Exception;

    /**
     * Adds to the cart without a quantity argument.
     */
    void addToCartOnce(int goodsId, Response.Listener<ShoppingCartDetailResponse> listener, Response.ErrorListener errorListener) throws Exception;

    void delete(int goodsId, Response.Listener<ShoppingCartDetailResponse> listener, Response.ErrorListener errorListener) throws Exception;

    void getItems(Response.Listener<ShoppingCartListResponse> listener, Response.ErrorListener errorListener) throws Exception;

    /**
     * Takes a goods id and quantity, like addToCart, but calls a separate update request.
     */
    void update(int goodsId, int quantity, Response.Listener<ShoppingCartDetailResponse> listener, Response.ErrorListener errorListener) throws Exception;
}

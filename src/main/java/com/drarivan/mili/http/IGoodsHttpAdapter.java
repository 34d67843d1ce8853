/*
 * Goods catalogue requests: list queries reply with GoodsListResponse and single-item calls with
 * GoodsDetailResponse, each through a Volley listener pair.
 */
package com.drarivan.mili.http;

import com.android.volley.Response;
import com.drarivan.mili.model.net.response.GoodsDetailResponse;
import com.drarivan.mili.model.net.response.GoodsListResponse;

public interface IGoodsHttpAdapter {
    void getFourGoods(Response.Listener<GoodsListResponse> listener, Response.ErrorListener errorListener) throws Exception;

    /**
     * Category and type listings take the same page, sort and order parameters and differ only in
     * whether the int filter is a category id or a type.
     */
    void getGoodsByCategory(int categoryId, int page, String sort, String order, Response.Listener<GoodsListResponse> listener, Response.ErrorListener errorListener) throws Exception;

    void getGoodsByType(int type, int page, String sort, String order, Response.Listener<GoodsListResponse> listener, Response.ErrorListener errorListener) throws Exception;

    void getGoodsDetail(int goodsId, Response.Listener<GoodsDetailResponse> listener, Response.ErrorListener errorListener) throws Exception;

    void getLikes(int page, Response.Listener<GoodsListResponse> listener, Response.ErrorListener errorListener) throws Exception;

    /**
     * The boolean travels with the goods id, and the reply is a full GoodsDetailResponse rather
     * than a bare status.
     */
    void like(boolean isLike, int goodsId, Response.Listener<GoodsDetailResponse> listener, Response.ErrorListener errorListener) throws Exception;

    /**
     * Search pages by an int page like the listings above but takes no sort or order.
     */
    void search(String keyword, int page, Response.Listener<GoodsListResponse> listener, Response.ErrorListener errorListener) throws Exception;
}

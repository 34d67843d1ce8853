/*
 * Market-page requests: ads, an activity looked up by a String id, the market item list, and three
 * goods lists (best, hot and new) that all reply with GoodsListResponse and take no paging
 * arguments.
 */
package com.drarivan.mili.http;

import com.android.volley.Response;
import com.drarivan.mili.model.net.response.ActivityResponse;
import com.drarivan.mili.model.net.response.AdsResponse;
import com.drarivan.mili.model.net.response.GoodsListResponse;
import com.drarivan.mili.model.net.response.MarketItemListResponse;

public interface IMarketHttpAdapter {
    /**
     * The activity id is a String, unlike the int ids the goods, address and comment adapters
     * take.
     */
    void getActivity(String id, Response.Listener<ActivityResponse> listener, Response.ErrorListener errorListener) throws Exception;

    void getAds(Response.Listener<AdsResponse> listener, Response.ErrorListener errorListener) throws Exception;

    void getBestItems(Response.Listener<GoodsListResponse> listener, Response.ErrorListener errorListener) throws Exception;

    void getHotItems(Response.Listener<GoodsListResponse> listener, Response.ErrorListener errorListener) throws Exception;

    void getItems(Response.Listener<MarketItemListResponse> listener, Response.ErrorListener errorListener) throws Exception;

    void getNewItems(Response.Listener<GoodsListResponse> listener, Response.ErrorListener errorListener) throws Exception;
}

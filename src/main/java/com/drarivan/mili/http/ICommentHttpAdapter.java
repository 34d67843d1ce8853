/*
 * Posts a goods comment built as a GoodsCommentVo, or fetches one page of comments for a goods id;
 * each reply arrives through a Volley listener, failures through the error listener.
 */
package com.drarivan.mili.http;

import com.android.volley.Response;
import com.drarivan.mili.model.net.response.GoodsCommentDetailResponse;
import com.drarivan.mili.model.net.response.GoodsCommentListResponse;
import com.drarivan.mili.model.vo.GoodsCommentVo;

public interface ICommentHttpAdapter {
    void addGoodsComment(GoodsCommentVo commentVo, Response.Listener<GoodsCommentDetailResponse> listener, Response.ErrorListener errorListener) throws Exception;

    void getGoodsCommentList(int goodsId, int page, Response.Listener<GoodsCommentListResponse> listener, Response.ErrorListener errorListener) throws Exception;
}

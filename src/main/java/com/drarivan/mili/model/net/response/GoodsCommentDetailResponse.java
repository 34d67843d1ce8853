/*
 * Extends BaseResponse with a respbody holding a single ResponseGoodsComment, the same type that
 * GoodsCommentListResponse carries as a list.
 */
package com.drarivan.mili.model.net.response;

import com.drarivan.mili.model.net.base.BaseResponse;

/**
 * 包含一条问答
 */
public class GoodsCommentDetailResponse extends BaseResponse {

    private ResponseGoodsComment respbody;

    public ResponseGoodsComment getRespbody() {
        return respbody;
    }

    public void setRespbody(ResponseGoodsComment respbody) {
        this.respbody = respbody;
    }
}

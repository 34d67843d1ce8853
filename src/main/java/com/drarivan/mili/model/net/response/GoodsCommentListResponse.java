/*
 * Extends BaseResponse with a respbody holding a List of ResponseGoodsComment, the list form of
 * the single item that GoodsCommentDetailResponse carries.
 */
package com.drarivan.mili.model.net.response;

import com.drarivan.mili.model.net.base.BaseResponse;

import java.util.List;

/**
 * 包含一个问答列表
 */
public class GoodsCommentListResponse extends BaseResponse {

    private List<ResponseGoodsComment> respbody;

    public List<ResponseGoodsComment> getRespbody() {
        return respbody;
    }

    public void setRespbody(List<ResponseGoodsComment> respbody) {
        this.respbody = respbody;
    }
}

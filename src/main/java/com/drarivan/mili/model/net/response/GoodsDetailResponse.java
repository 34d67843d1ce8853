/*
 * Extends BaseResponse with a respbody holding one ResponseGoods, stored by reference and null
 * until set.
 */
package com.drarivan.mili.model.net.response;

import com.drarivan.mili.model.net.base.BaseResponse;

/**
 * 包含一件商品(用于查询商品详情)
 */
public class GoodsDetailResponse extends BaseResponse {

    private ResponseGoods respbody;

    public ResponseGoods getRespbody() {
        return respbody;
    }

    public void setRespbody(ResponseGoods respbody) {
        this.respbody = respbody;
    }
}

/*
 * Extends BaseResponse with a respbody holding one ResponseOrder, which is null until setRespbody
 * assigns it.
 */
package com.drarivan.mili.model.net.response;

import com.drarivan.mili.model.net.base.BaseResponse;

/**
 * 包含一个订单
 */
public class OrderDetailResponse extends BaseResponse {

    private ResponseOrder respbody;

    public ResponseOrder getRespbody() {
        return respbody;
    }

    public void setRespbody(ResponseOrder respbody) {
        this.respbody = respbody;
    }
}

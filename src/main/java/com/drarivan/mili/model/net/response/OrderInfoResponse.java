/*
 * Extends BaseResponse with a respbody holding a ResponseOrderInfo, which wraps a ResponseOrder
 * one level deeper than OrderDetailResponse does.
 */
package com.drarivan.mili.model.net.response;

import com.drarivan.mili.model.net.base.BaseResponse;

/**
 * 包含一个订单信息
 */
public class OrderInfoResponse extends BaseResponse {

    private ResponseOrderInfo respbody;

    public ResponseOrderInfo getRespbody() {
        return respbody;
    }

    public void setRespbody(ResponseOrderInfo respbody) {
        this.respbody = respbody;
    }
}

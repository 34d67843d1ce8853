/*
 * Extends BaseResponse with a respbody holding one ResponseAddOrder, which carries freight, goods
 * amount and payment options.
 */
package com.drarivan.mili.model.net.response;

import com.drarivan.mili.model.net.base.BaseResponse;

/**
 * 包含提交订单后返回的信息
 */
public class OrderAddResponse extends BaseResponse {

    private ResponseAddOrder respbody;

    public ResponseAddOrder getRespbody() {
        return respbody;
    }

    public void setRespbody(ResponseAddOrder respbody) {
        this.respbody = respbody;
    }
}

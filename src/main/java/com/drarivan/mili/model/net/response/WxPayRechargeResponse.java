/*
 * Extends BaseResponse with a respbody holding one ResponseWxPayRecharge, stored by reference and
 * null until setRespbody is called.
 */
package com.drarivan.mili.model.net.response;

import com.drarivan.mili.model.net.base.BaseResponse;

/**
 * 包含微信支付所需的支付信息
 */
public class WxPayRechargeResponse extends BaseResponse {

    private ResponseWxPayRecharge respbody;

    public ResponseWxPayRecharge getRespbody() {
        return respbody;
    }

    public void setRespbody(ResponseWxPayRecharge respbody) {
        this.respbody = respbody;
    }
}

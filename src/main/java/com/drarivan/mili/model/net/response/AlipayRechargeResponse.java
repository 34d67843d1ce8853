/*
 * Extends BaseResponse with a respbody holding one ResponseAlipayRecharge, whose integer
 * user_money is the balance value this envelope carries.
 */
package com.drarivan.mili.model.net.response;

import com.drarivan.mili.model.net.base.BaseResponse;

/**
 * 包含交易用户余额
 */
public class AlipayRechargeResponse extends BaseResponse {

    private ResponseAlipayRecharge respbody;

    public ResponseAlipayRecharge getRespbody() {
        return respbody;
    }

    public void setRespbody(ResponseAlipayRecharge respbody) {
        this.respbody = respbody;
    }
}

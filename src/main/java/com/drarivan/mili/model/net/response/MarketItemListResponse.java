/*
 * Extends BaseResponse with a respbody holding one ResponseMarket, which groups several goods and
 * ad lists rather than forming a single list.
 */
package com.drarivan.mili.model.net.response;

import com.drarivan.mili.model.net.base.BaseResponse;

/**
 * 包含一个商城
 */
public class MarketItemListResponse extends BaseResponse {

    private ResponseMarket respbody;

    public ResponseMarket getRespbody() {
        return respbody;
    }

    public void setRespbody(ResponseMarket respbody) {
        this.respbody = respbody;
    }
}

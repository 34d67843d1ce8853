/*
 * Extends BaseResponse with a respbody holding a single ResponseShoppingCart record, which is null
 * until setRespbody is called.
 */
package com.drarivan.mili.model.net.response;

import com.drarivan.mili.model.net.base.BaseResponse;

/**
 * 包含一条购物车记录
 */
public class ShoppingCartDetailResponse extends BaseResponse {

    private ResponseShoppingCart respbody;

    public ResponseShoppingCart getRespbody() {
        return respbody;
    }

    public void setRespbody(ResponseShoppingCart respbody) {
        this.respbody = respbody;
    }
}

/*
 * Extends BaseResponse with a respbody holding a single ResponseAddress, which stays null until
 * setRespbody is called.
 */
package com.drarivan.mili.model.net.response;

import com.drarivan.mili.model.net.base.BaseResponse;

/**
 * 包含一条地址
 */
public class AddressDetailResponse extends BaseResponse {

    private ResponseAddress respbody;

    public ResponseAddress getRespbody() {
        return respbody;
    }

    public void setRespbody(ResponseAddress respbody) {
        this.respbody = respbody;
    }
}

/*
 * Extends BaseResponse with a respbody holding one ResponseShake, which carries the shake count
 * and points in its fields.
 */
package com.drarivan.mili.model.net.response;

import com.drarivan.mili.model.net.base.BaseResponse;

public class ShakeResponse extends BaseResponse {
    private ResponseShake respbody;

    public ResponseShake getRespbody() {
        return respbody;
    }

    public void setRespbody(ResponseShake respbody) {
        this.respbody = respbody;
    }
}

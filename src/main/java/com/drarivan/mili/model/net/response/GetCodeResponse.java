/*
 * Extends BaseResponse with a respbody holding one ResponseCode, which is null until setRespbody
 * stores a value.
 */
package com.drarivan.mili.model.net.response;

import com.drarivan.mili.model.net.base.BaseResponse;

/**
 * 包含一个验证码
 */
public class GetCodeResponse extends BaseResponse {

    private ResponseCode respbody;

    public ResponseCode getRespbody() {
        return respbody;
    }

    public void setRespbody(ResponseCode respbody) {
        this.respbody = respbody;
    }
}

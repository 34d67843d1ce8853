/*
 * Extends BaseResponse with a respbody holding one ResponseAppDict, exposed through a plain getter
 * and setter pair.
 */
package com.drarivan.mili.model.net.response;

import com.drarivan.mili.model.net.base.BaseResponse;

/**
 * 包含一个应用字典
 */
public class AppDictResponse extends BaseResponse {

    private ResponseAppDict respbody;

    public ResponseAppDict getRespbody() {
        return respbody;
    }

    public void setRespbody(ResponseAppDict respbody) {
        this.respbody = respbody;
    }
}

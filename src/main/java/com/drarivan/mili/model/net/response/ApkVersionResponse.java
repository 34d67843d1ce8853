/*
 * Extends BaseResponse with a respbody holding a single ResponseApkVersion, left null until
 * setRespbody assigns it.
 */
package com.drarivan.mili.model.net.response;

import com.drarivan.mili.model.net.base.BaseResponse;

/**
 * 包含一个apk版本
 */
public class ApkVersionResponse extends BaseResponse {

    private ResponseApkVersion respbody;

    public ResponseApkVersion getRespbody() {
        return respbody;
    }

    public void setRespbody(ResponseApkVersion respbody) {
        this.respbody = respbody;
    }
}

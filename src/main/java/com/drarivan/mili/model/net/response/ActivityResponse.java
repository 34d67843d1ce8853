/*
 * Response envelope extending BaseResponse whose respbody field holds one ResponseActivity; the
 * getter returns the stored reference, which is null until set.
 */
package com.drarivan.mili.model.net.response;

import com.drarivan.mili.model.net.base.BaseResponse;

/**
 * 包含一条活动
 */
public class ActivityResponse extends BaseResponse {

    private ResponseActivity respbody;

    public ResponseActivity getRespbody() {
        return respbody;
    }

    public void setRespbody(ResponseActivity respbody) {
        this.respbody = respbody;
    }
}

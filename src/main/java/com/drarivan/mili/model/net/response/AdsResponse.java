/*
 * Extends BaseResponse with a respbody holding a List of ResponseAds, stored and returned as the
 * same reference and null until set.
 */
package com.drarivan.mili.model.net.response;

import com.drarivan.mili.model.net.base.BaseResponse;

import java.util.List;

/**
 * 包含一个广告列表
 */
public class AdsResponse extends BaseResponse {

    private List<ResponseAds> respbody;

    public List<ResponseAds> getRespbody() {
        return respbody;
    }

    public void setRespbody(List<ResponseAds> respbody) {
        this.respbody = respbody;
    }
}

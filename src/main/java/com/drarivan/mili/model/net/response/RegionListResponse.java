/*
 * Extends BaseResponse with a respbody holding an ArrayList of ResponseRegion; the list reference
 * is kept as given and is null until set.
 */
package com.drarivan.mili.model.net.response;

import com.drarivan.mili.model.net.base.BaseResponse;

import java.util.ArrayList;

/**
 * 包含一个省市县列表
 */
public class RegionListResponse extends BaseResponse {

    private ArrayList<ResponseRegion> respbody;

    public ArrayList<ResponseRegion> getRespbody() {
        return respbody;
    }

    public void setRespbody(ArrayList<ResponseRegion> respbody) {
        this.respbody = respbody;
    }
}

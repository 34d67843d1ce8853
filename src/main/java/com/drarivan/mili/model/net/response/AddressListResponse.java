/*
 * Extends BaseResponse with a respbody holding an ArrayList of ResponseAddress; the list reference
 * is stored and returned as given, not copied.
 */
package com.drarivan.mili.model.net.response;

import com.drarivan.mili.model.net.base.BaseResponse;

import java.util.ArrayList;

/**
 * 包含一个地址列表
 */
public class AddressListResponse extends BaseResponse {

    private ArrayList<ResponseAddress> respbody;

    public ArrayList<ResponseAddress> getRespbody() {
        return respbody;
    }

    public void setRespbody(ArrayList<ResponseAddress> respbody) {
        this.respbody = respbody;
    }
}

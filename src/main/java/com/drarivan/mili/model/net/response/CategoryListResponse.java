/*
 * Extends BaseResponse with a respbody holding an ArrayList of ResponseCategory; the setter keeps
 * the caller's list reference, so later changes to that list show through.
 */
package com.drarivan.mili.model.net.response;

import com.drarivan.mili.model.net.base.BaseResponse;

import java.util.ArrayList;

/**
 * 包含一个品类列表
 */
public class CategoryListResponse extends BaseResponse {

    private ArrayList<ResponseCategory> respbody;

    public ArrayList<ResponseCategory> getRespbody() {
        return respbody;
    }

    public void setRespbody(ArrayList<ResponseCategory> respbody) {
        this.respbody = respbody;
    }
}

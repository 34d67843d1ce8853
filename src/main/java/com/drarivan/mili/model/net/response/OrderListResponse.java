/*
 * Extends BaseResponse with a respbody holding a List of ResponseOrder, the same element type that
 * OrderDetailResponse carries singly.
 */
package com.drarivan.mili.model.net.response;

import com.drarivan.mili.model.net.base.BaseResponse;

import java.util.List;

/**
 * 包含一个订单列表
 */
public class OrderListResponse extends BaseResponse {

    private List<ResponseOrder> respbody;

    public List<ResponseOrder> getRespbody() {
        return respbody;
    }

    public void setRespbody(List<ResponseOrder> respbody) {
        this.respbody = respbody;
    }
}

/*
 * Extends BaseResponse with a respbody holding an ArrayList of ResponseRechargeItem, each of which
 * can be built from a RechargeItemVo by its copying constructor.
 */
package com.drarivan.mili.model.net.response;

import com.drarivan.mili.model.net.base.BaseResponse;

import java.util.ArrayList;

/**
 * 包含一个充值套餐列表
 */
public class RechargeItemListResponse extends BaseResponse {

    private ArrayList<ResponseRechargeItem> respbody;

    public ArrayList<ResponseRechargeItem> getRespbody() {
        return respbody;
    }

    public void setRespbody(ArrayList<ResponseRechargeItem> respbody) {
        this.respbody = respbody;
    }
}

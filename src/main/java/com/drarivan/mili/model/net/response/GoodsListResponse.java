/*
 * Envelope whose respbody Gson reads as a list of goods. The list stays null when the key is
 * absent.
 */
package com.drarivan.mili.model.net.response;

import com.drarivan.mili.model.net.base.BaseResponse;

import java.util.ArrayList;

/**
 * 包含一个商品列表
 */
public class GoodsListResponse extends BaseResponse {

    private ArrayList<ResponseGoods> respbody;

    public ArrayList<ResponseGoods> getRespbody() {
        return respbody;
    }
}

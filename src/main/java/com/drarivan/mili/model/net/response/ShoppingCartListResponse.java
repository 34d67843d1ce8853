/*
 * Extends BaseResponse with a respbody holding an ArrayList of ResponseShoppingCart, the list form
 * of the record that ShoppingCartDetailResponse carries singly.
 */
package com.drarivan.mili.model.net.response;

import com.drarivan.mili.model.net.base.BaseResponse;

import java.util.ArrayList;

/**
 * 包含一个购物车
 */
public class ShoppingCartListResponse extends BaseResponse {

    private ArrayList<ResponseShoppingCart> respbody;

    public ArrayList<ResponseShoppingCart> getRespbody() {
        return respbody;
    }

    public void setRespbody(ArrayList<ResponseShoppingCart> respbody) {
        this.respbody = respbody;
    }
}

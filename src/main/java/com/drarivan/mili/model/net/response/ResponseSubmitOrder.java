/*
 * Plain holder with the same three members as ResponseAddOrder: float freight, float goods_amount
 * and a List of ResponsePayment, each reached through a getter and setter with no logic tying them
 * together.
 */
package com.drarivan.mili.model.net.response;

import java.util.List;

public class ResponseSubmitOrder {

    private float freight;

    private float goods_amount;

    private List<ResponsePayment> payments;

    public float getFreight() {
        return freight;
    }

    public void setFreight(float freight) {
        this.freight = freight;
    }

    public List<ResponsePayment> getPayments() {
        return payments;
    }

    public void setPayments(List<ResponsePayment> payments) {
        this.payments = payments;
    }

    public float getGoods_amount() {
        return goods_amount;
    }

    public void setGoods_amount(float goods_amount) {
        this.goods_amount = goods_amount;
    }
}

/*
 * Plain holder of order totals and payment options: float freight and goods_amount plus a List of
 * ResponsePayment, each with a getter and setter and no logic linking them. It has the same fields
 * and accessors as ResponseSubmitOrder.
 */
package com.drarivan.mili.model.net.response;

import java.util.List;

/**
 * 提交订单后的返回值
 */
public class ResponseAddOrder {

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

/*
 * Payment method as read from the server. It is Serializable, as is PaymentListVo, which holds a
 * list of these.
 */
package com.drarivan.mili.model.net.response;

import java.io.Serializable;

/**
 * 支付方式：1 余额，2 微信，4 支付宝，5 货到付款
 */
public class ResponsePayment implements Serializable {
    private static final long serialVersionUID = 1L;

    private int pay_id;// 支付方式id
    private String pay_name;// 支付方式名称

    public ResponsePayment() {
    }

    public int getPay_id() {
        return pay_id;
    }

    /**
     * pay_id is the only field with a setter, so pay_name comes only from deserialization or stays
     * null.
     */
    public void setPay_id(int pay_id) {
        this.pay_id = pay_id;
    }

    public String getPay_name() {
        return pay_name;
    }
}

/*
 * Serializable wrapper around a list of payment methods, set through setList. It starts null, and
 * the list is stored as given rather than copied.
 */
package com.drarivan.mili.model.vo;

import com.drarivan.mili.model.net.response.ResponsePayment;

import java.io.Serializable;
import java.util.List;

/**
 * 类描述: 支付方式列表
 */
public class PaymentListVo implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<ResponsePayment> list;

    public PaymentListVo() {
    }

    public List<ResponsePayment> getList() {
        return list;
    }

    public void setList(List<ResponsePayment> list) {
        this.list = list;
    }
}

/*
 * Wraps a single ResponseOrder in an orderInfo field, adding one nesting level around the order.
 */
package com.drarivan.mili.model.net.response;

/**
 * 订单信息
 */
public class ResponseOrderInfo {
    private ResponseOrder orderInfo;

    public ResponseOrder getOrderInfo() {
        return orderInfo;
    }

    public void setOrderInfo(ResponseOrder orderInfo) {
        this.orderInfo = orderInfo;
    }
}

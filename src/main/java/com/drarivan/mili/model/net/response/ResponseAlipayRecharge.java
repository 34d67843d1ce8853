/*
 * Holds one integer user_money value with a getter and setter, defaulting to zero.
 */
package com.drarivan.mili.model.net.response;

/**
 * 支付宝用户当前余额
 */
public class ResponseAlipayRecharge {

    private int user_money;

    public int getUser_money() {
        return user_money;
    }

    public void setUser_money(int user_money) {
        this.user_money = user_money;
    }
}

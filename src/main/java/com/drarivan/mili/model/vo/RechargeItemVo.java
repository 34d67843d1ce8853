/*
 * Holds one recharge option copied from a network response item: its id, the full amount, the
 * discounted amount actually shown, and a description. It is Serializable, so it can be passed
 * whole, for example in a Bundle.
 */
package com.drarivan.mili.model.vo;

import com.drarivan.mili.model.net.response.ResponseRechargeItem;

import java.io.Serializable;

/**
 * 类描述: 充值框架模型
 */
public class RechargeItemVo implements Serializable {
    private static final long serialVersionUID = 1L;

    private int rec_id;// 金额id
    private float process_amount;// 优惠后现实金额
    private float amount;// 金额
    private String description;// 描述

    public RechargeItemVo() {
    }

    /**
     * Copies the four response fields one to one, with no rounding or checks on the amounts.
     */
    public RechargeItemVo(ResponseRechargeItem responseItem) {
        rec_id = responseItem.getRec_id();
        process_amount = responseItem.getProcess_amount();
        amount = responseItem.getAmount();
        description = responseItem.getDescription();
    }

    public int getRec_id() {
        return rec_id;
    }

    public void setRec_id(int rec_id) {
        this.rec_id = rec_id;
    }

    public float getProcess_amount() {
        return process_amount;
    }

    public void setProcess_amount(float process_amount) {
        this.process_amount = process_amount;
    }

    public float getAmount() {
        return amount;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}

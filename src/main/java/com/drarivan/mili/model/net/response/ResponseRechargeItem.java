/*
 * Recharge package item with an integer rec_id, float process_amount and amount, and a
 * description. It can be created empty and filled through setters, or copied field by field from a
 * RechargeItemVo.
 */
package com.drarivan.mili.model.net.response;

import com.drarivan.mili.model.vo.RechargeItemVo;

/**
 * 充值套餐项
 */
public class ResponseRechargeItem {

    private int rec_id;
    private float process_amount;
    private float amount;
    private String description;

    public ResponseRechargeItem() {

    }

    /**
     * Copies all four fields from the given RechargeItemVo at construction time; a null vo throws
     * NullPointerException, and later changes to vo are not reflected here.
     */
    public ResponseRechargeItem(RechargeItemVo vo) {
        this.rec_id = vo.getRec_id();
        this.process_amount = vo.getProcess_amount();
        this.amount = vo.getAmount();
        this.description = vo.getDescription();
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

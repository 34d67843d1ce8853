/*
 * Serializable order model built from ResponseOrder by copying all nineteen fields. Five can be
 * changed afterwards through setters: pay_id, bonus_id, inv_payee, inv_content and postscript. The
 * amounts, statuses and order ids stay as received. Changing pay_id or bonus_id does not touch
 * pay_name, bonus or order_amount, and nothing here recomputes them.
 */
package com.drarivan.mili.model.vo;

import com.drarivan.mili.model.net.response.ResponseOrder;

import java.io.Serializable;
import java.util.List;

/**
 * 类描述: 订单模型
 */
public class OrderVo implements Serializable {
    /**
     * Fixed, so adding a field keeps older serialized forms readable, with the new field left at
     * its default.
     */
    private static final long serialVersionUID = 1L;

    private int order_id;// 订单id
    private String order_sn;// 订单编号
    private int order_status;// 订单状态，2 已取消
    private int pay_status;// 支付状态，2 已支付
    private int pay_id;// 支付方式id
    private String pay_name;// 支付方式名称
    /**
     * Held as received, and nothing here derives it from goods_amount, shipping_fee and bonus.
     */
    private float order_amount;// 应付金额
    private float goods_amount;// 商品金额
    private float shipping_fee;// 运费
    private float bonus;// 优惠券抵扣
    private int bonus_id;// 优惠券id
    /**
     * A long as received, and no unit conversion happens here.
     */
    private long add_time;// 下单时间
    private String consignee;// 收货人
    private String address;// 收货地址
    private String inv_payee;// 发票类型
    private String inv_content;// 发票抬头
    private String postscript;// 留言
    private String goods_img;// 订单图片
    /**
     * Serializing this object needs the list itself to be Serializable as well as its elements,
     * and OrderGoodsVo is.
     */
    private List<OrderGoodsVo> orderGoods;// 订单商品

    public OrderVo() {
    }

    /**
     * A null argument throws NullPointerException on the first getter.
     */
    public OrderVo(ResponseOrder responseOrder) {
        order_id = responseOrder.getOrder_id();
        order_sn = responseOrder.getOrder_sn();
        order_status = responseOrder.getOrder_status();
        pay_status = responseOrder.getPay_status();
        pay_id = responseOrder.getPay_id();
        pay_name = responseOrder.getPay_name();
        order_amount = responseOrder.getOrder_amount();
        goods_amount = responseOrder.getGoods_amount();
        shipping_fee = responseOrder.getShipping_fee();
        bonus = responseOrder.getBonus();
        bonus_id = responseOrder.getBonus_id();
        add_time = responseOrder.getAdd_time();
        consignee = responseOrder.getConsignee();
        address = responseOrder.getAddress();
        inv_payee = responseOrder.getInv_payee();
        inv_content = responseOrder.getInv_content();
        postscript = responseOrder.getPostscript();
        goods_img = responseOrder.getGoods_img();
        // This is the same list object as in the response, not a copy, so a change made through
        // either getter shows in both.
        orderGoods = responseOrder.getOrderGoods();
    }

    public int getOrder_id() {
        return order_id;
    }

    public String getOrder_sn() {
        return order_sn;
    }

    public int getOrder_status() {
        return order_status;
    }

    public int getPay_status() {
        return pay_status;
    }

    public int getPay_id() {
        return pay_id;
    }

    /**
     * Only the id changes here. pay_name has no setter and keeps the name from the response.
     */
    public void setPay_id(int pay_id) {
        this.pay_id = pay_id;
    }

    public String getPay_name() {
        return pay_name;
    }

    public float getOrder_amount() {
        return order_amount;
    }

    public float getGoods_amount() {
        return goods_amount;
    }

    public float getShipping_fee() {
        return shipping_fee;
    }

    public float getBonus() {
        return bonus;
    }

    public int getBonus_id() {
        return bonus_id;
    }

    /**
     * bonus keeps its received amount, and changing the id does not recompute it.
     */
    public void setBonus_id(int bonus_id) {
        this.bonus_id = bonus_id;
    }

    public long getAdd_time() {
        return add_time;
    }

    public String getConsignee() {
        return consignee;
    }

    public String getAddress() {
        return address;
    }

    public String getInv_payee() {
        return inv_payee;
    }

    public void setInv_payee(String inv_payee) {
        this.inv_payee = inv_payee;
    }

    public String getInv_content() {
        return inv_content;
    }

    public void setInv_content(String inv_content) {
        this.inv_content = inv_content;
    }

    public String getPostscript() {
        return postscript;
    }

    public void setPostscript(String postscript) {
        this.postscript = postscript;
    }

    public String getGoods_img() {
        return goods_img;
    }

    public List<OrderGoodsVo> getOrderGoods() {
        return orderGoods;
    }
}

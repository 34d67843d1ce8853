/*
 * Serializable order line with no setters or copying constructor, so its fields come only from
 * deserialization. ResponseOrder decodes its item list straight into this type.
 */
package com.drarivan.mili.model.vo;

import java.io.Serializable;

/**
 * 类描述: 订单商品模型
 */
public class OrderGoodsVo implements Serializable {
    private static final long serialVersionUID = 1L;

    private int goods_id;// 商品id
    private String goods_name;// 商品名称
    private String goods_img;// 商品图片
    private int goods_number;// 数量
    private float goods_price;// 单价
    private int is_comment;// 1 表示可以评论

    public OrderGoodsVo() {
    }

    public int getGoods_id() {
        return goods_id;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public String getGoods_img() {
        return goods_img;
    }

    public int getGoods_number() {
        return goods_number;
    }

    public float getGoods_price() {
        return goods_price;
    }

    public int getIs_comment() {
        return is_comment;
    }

    /**
     * String.valueOf on a float gives its shortest decimal form, so 12.5f becomes "12.5" and 10f
     * becomes "10.0", with no fixed two decimals.
     */
    public String getGoods_price_str() {
        return String.valueOf(goods_price);
    }
}

/*
 * One cart line read by Gson, read-only. rec_id identifies the cart entry itself, and goods_id
 * identifies the goods in it.
 */
package com.drarivan.mili.model.net.response;

/**
 * 购物车中的一项
 */
public class ResponseShoppingCart {

    private int rec_id;// 购物车项id
    private int goods_id;// 商品id
    private int goods_number;// 数量
    private String goods_name;// 商品名称
    private String goods_img;// 商品图片
    /**
     * Unit price only, and the line total is not stored.
     */
    private float goods_price;// 单价

    public ResponseShoppingCart() {
    }

    public int getRec_id() {
        return rec_id;
    }

    public int getGoods_id() {
        return goods_id;
    }

    public int getGoods_number() {
        return goods_number;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public String getGoods_img() {
        return goods_img;
    }

    public float getGoods_price() {
        return goods_price;
    }
}

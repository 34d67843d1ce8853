package com.drarivan.mili.model.vo;

import com.drarivan.mili.model.net.response.ResponseShoppingCart;

import java.io.Serializable;

/**
 * 类描述: 购物车项模型
 */
public class ShoppingCartVo implements Serializable {
    private static final long serialVersionUID = 1L;

    private int rec_id;// 购物车项id
    private int goods_id;// 商品id
    private int goods_number;// 数量
    private String goods_name;// 商品名称
    private String goods_img;// 商品图片
    private float goods_price;// 单价
    private boolean choose;// 是否选中

    public ShoppingCartVo() {
    }

    public ShoppingCartVo(ResponseShoppingCart responseItem) {
        rec_id = responseItem.getRec_id();
        goods_id = responseItem.getGoods_id();
        goods_number = responseItem.getGoods_number();
        goods_name = responseItem.getGoods_name();
        goods_img = responseItem.getGoods_img();
        goods_price = responseItem.getGoods_price();
    }

    public int getRec_id() {
        return rec_id;
    }

    public int getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(int goods_id) {
        this.goods_id = goods_id;
    }

    public int getGoods_number() {
        return goods_number;
    }

    public void setGoods_number(int goods_number) {
        this.goods_number = goods_number;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public String getGoods_img() {
        return goods_img;
    }

    public void setGoods_img(String goods_img) {
        this.goods_img = goods_img;
    }

    public float getGoods_price() {
        return goods_price;
    }

    public void setGoods_price(float goods_price) {
        this.goods_price = goods_price;
    }

    public boolean isChoose() {
        return choose;
    }

    public void setChoose(boolean choose) {
        this.choose = choose;
    }

    public String getGoods_price_str() {
        return String.valueOf(goods_price);
    }
}

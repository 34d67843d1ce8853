/*
 * Server shape of one goods item, filled by Gson from keys matching the field names and read-only.
 * GoodsVo(ResponseGoods) copies all fifteen fields one for one, so a new field here reaches the
 * view model only if that constructor copies it too. GoodsListResponse carries a list of these.
 */
package com.drarivan.mili.model.net.response;

/**
 * 商品
 */
public class ResponseGoods {

    private int goods_id;// 商品id
    private String goods_name;// 商品名称
    private String goods_img;// 商品图片
    private String goods_detail_img;// 详情图片
    private String goods_brief;// 简介
    private String goods_desc;// 描述(HTML)
    private float shop_price;// 售价
    private float market_price;// 市场价
    /**
     * An absent key leaves 0, which means not collected.
     */
    private int is_collect;// 1 表示已收藏
    private int is_comment;// 1 表示可以评论
    private String share_url;// 分享地址
    private int sales_count;// 销量
    private float goods_weight;// 重量(KG)
    /**
     * Kept as long values exactly as received, and no date conversion happens here.
     */
    private long promote_start_date;// 促销开始时间
    private long promote_end_date;// 促销结束时间

    public ResponseGoods() {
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

    public String getGoods_detail_img() {
        return goods_detail_img;
    }

    public String getGoods_brief() {
        return goods_brief;
    }

    public String getGoods_desc() {
        return goods_desc;
    }

    public float getShop_price() {
        return shop_price;
    }

    public float getMarket_price() {
        return market_price;
    }

    public int getIs_collect() {
        return is_collect;
    }

    public int getIs_comment() {
        return is_comment;
    }

    public String getShare_url() {
        return share_url;
    }

    public int getSales_count() {
        return sales_count;
    }

    public float getGoods_weight() {
        return goods_weight;
    }

    public long getPromote_start_date() {
        return promote_start_date;
    }

    public long getPromote_end_date() {
        return promote_end_date;
    }
}

/*
 * Server category that both DbCategory and CategoryVo copy from, taking cat_id and cat_name
 * unchanged.
 */
package com.drarivan.mili.model.net.response;

/**
 * 商品分类
 */
public class ResponseCategory {

    private int cat_id;// 分类id
    private String cat_name;// 分类名称

    public ResponseCategory() {
    }

    public int getCat_id() {
        return cat_id;
    }

    public String getCat_name() {
        return cat_name;
    }
}

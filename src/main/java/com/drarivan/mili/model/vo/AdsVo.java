/*
 * Serializable ad entry with no setters or copying constructor, so its fields come only from
 * deserialization. obj_id is a string whichever kind of object category points to.
 */
package com.drarivan.mili.model.vo;

import java.io.Serializable;

/**
 * 类描述: 广告模型
 */
public class AdsVo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String img;// 图片地址
    private int category;// 0 商品，1 分类，2 活动
    private String obj_id;// 对象id
    private String ad_name;// 广告名称

    public AdsVo() {
    }

    public String getImg() {
        return img;
    }

    public int getCategory() {
        return category;
    }

    public String getObj_id() {
        return obj_id;
    }

    public String getAd_name() {
        return ad_name;
    }
}

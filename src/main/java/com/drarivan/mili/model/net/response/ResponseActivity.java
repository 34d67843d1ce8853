/*
 * Server shape of a promotion, read by Gson through field names that must match the JSON keys.
 */
package com.drarivan.mili.model.net.response;

import com.drarivan.mili.model.vo.GoodsVo;

import java.util.ArrayList;

/**
 * 活动：图片、名称和商品
 */
public class ResponseActivity {

    private String activity_image;// 活动图片
    private String activity_name;// 活动名称
    /**
     * Goods are decoded straight into the view model, not into ResponseGoods.
     */
    private ArrayList<GoodsVo> goods;// 活动商品

    public ResponseActivity() {
    }

    public String getActivity_image() {
        return activity_image;
    }

    public String getActivity_name() {
        return activity_name;
    }

    public ArrayList<GoodsVo> getGoods() {
        return goods;
    }
}

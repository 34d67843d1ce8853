/*
 * Single-field holder for an image address. AdsVo uses the same img key along with more fields.
 */
package com.drarivan.mili.model.net.response;

/**
 * 启动页广告
 */
public class ResponseAds {

    private String img;// 图片地址

    public ResponseAds() {
    }

    public String getImg() {
        return img;
    }
}

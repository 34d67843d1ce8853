/*
 * Groups the market page data into six independent lists: four of GoodsVo (news, night8, vvip,
 * promotes) and two of AdsVo (scrolls, ads). Each list is stored and returned by reference through
 * its own getter and setter, and any of them is null until set.
 */
package com.drarivan.mili.model.net.response;

import com.drarivan.mili.model.vo.AdsVo;
import com.drarivan.mili.model.vo.GoodsVo;

import java.util.ArrayList;

/**
 * 商城
 */
public class ResponseMarket {

    private ArrayList<GoodsVo> news;         // 最新
    /**
     * This goods list is kept apart from news and vvip; nothing in this class constrains what it
     * contains.
     */
    private ArrayList<GoodsVo> night8;
    private ArrayList<GoodsVo> vvip;         // vvip价
    private ArrayList<GoodsVo> promotes;
    /**
     * Both scrolls and ads hold AdsVo, so the two ad lists differ only in which field they are
     * assigned to.
     */
    private ArrayList<AdsVo> scrolls;
    private ArrayList<AdsVo> ads;


    public ArrayList<GoodsVo> getNews() {
        return news;
    }

    public void setNews(ArrayList<GoodsVo> news) {
        this.news = news;
    }

    public ArrayList<GoodsVo> getNight8() {
        return night8;
    }

    public void setNight8(ArrayList<GoodsVo> night8) {
        this.night8 = night8;
    }

    public ArrayList<GoodsVo> getVvip() {
        return vvip;
    }

    public void setVvip(ArrayList<GoodsVo> vvip) {
        this.vvip = vvip;
    }

    public ArrayList<GoodsVo> getPromotes() {
        return promotes;
    }

    public void setPromotes(ArrayList<GoodsVo> promotes) {
        this.promotes = promotes;
    }

    public ArrayList<AdsVo> getScrolls() {
        return scrolls;
    }

    public void setScrolls(ArrayList<AdsVo> scrolls) {
        this.scrolls = scrolls;
    }

    public ArrayList<AdsVo> getAds() {
        return ads;
    }

    public void setAds(ArrayList<AdsVo> ads) {
        this.ads = ads;
    }
}

/*
 * Value object for one market item, filled from a network response item, a database row, another
 * instance or a Parcel, and passed between Android components as a Parcelable or through Java
 * serialization. writeToParcel and the Parcel constructor must handle the six fields in the same
 * order and with the same types, and CREATOR is what the platform uses to rebuild instances from a
 * Parcel. The lower-case pairs getModulename/setModulename and getTargeturl/setTargeturl read and
 * write the same fields as their camel-case counterparts.
 */
package com.drarivan.mili.model.vo;

import android.os.Parcel;
import android.os.Parcelable;

import com.drarivan.mili.model.db.DbMarketItem;
import com.drarivan.mili.model.net.response.ResponseMarketItem;

import java.io.Serializable;

public class MarketItemVo implements Parcelable, Serializable {
    /**
     * Fixed so serialized copies stay readable after changes that keep the field layout
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Possible values stored in moduleType, numbered 0 to 4.
     */
    public static final int MODULE_TYPE_ADS = 0;// 广告 类型
    public static final int MODULE_TYPE_ACTIVITY = 1;// 活动 类型
    public static final int MODULE_TYPE_NEW_GOODS = 2;// 新品 类型
    public static final int MODULE_TYPE_RECOMMAND = 3;// 推荐 类型
    public static final int MODULE_TYPE_SPECIAL = 4;// 特卖 类型

    public static final int TARGET_TYPE_GOODS = 0;// 商品 类型

    private String moduleName;// 模块名称
    private int moduleType;// 模块类型
    private String title;// 标题
    private String imageUrl;// 图片URL 地址
    private String targetType;// 跳转类型
    private String targetUrl;// 跳转地址

    public MarketItemVo() {
    }

    public MarketItemVo(ResponseMarketItem responseMarketItem) {
        this.moduleName = responseMarketItem.getModuleName();
        this.moduleType = responseMarketItem.getModuleType();
        this.title = responseMarketItem.getTitle();
        this.imageUrl = responseMarketItem.getImageUrl();
        this.targetType = responseMarketItem.getTargetType();
        this.targetUrl = responseMarketItem.getTargetUrl();
    }

    public MarketItemVo(DbMarketItem dbMarketItem) {
        this.moduleName = dbMarketItem.getModuleName();
        this.moduleType = dbMarketItem.getModuleType();
        this.title = dbMarketItem.getTitle();
        this.imageUrl = dbMarketItem.getImageUrl();
        this.targetType = dbMarketItem.getTargetType();
        this.targetUrl = dbMarketItem.getTargetUrl();
    }

    /**
     * Builds a new instance from the argument's six fields; the receiver's own fields are never
     * read, so a.clone(b) copies b, not a. Strings are immutable, so sharing them does not link
     * the two copies.
     */
    public MarketItemVo clone(MarketItemVo marketItemVo) {
        MarketItemVo item = new MarketItemVo();
        item.setModuleName(marketItemVo.getModuleName());
        item.setModuleType(marketItemVo.getModuleType());
        item.setTitle(marketItemVo.getTitle());
        item.setImageUrl(marketItemVo.getImageUrl());
        item.setTargetType(marketItemVo.getTargetType());
        item.setTargetUrl(marketItemVo.getTargetUrl());
        return item;
    }

    /**
     * Reads in exactly the order writeToParcel writes: a string, an int, then four strings;
     * reordering either side shifts every later field.
     */
    public MarketItemVo(Parcel in) {
        moduleName = in.readString();
        moduleType = in.readInt();
        title = in.readString();
        imageUrl = in.readString();
        targetType = in.readString();
        targetUrl = in.readString();
    }

    public int getModuleType() {
        return moduleType;
    }

    public void setModuleType(int moduleType) {
        this.moduleType = moduleType;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    /**
     * Same field as getModuleName.
     */
    public String getModulename() {
        return moduleName;
    }

    public void setModulename(String modulename) {
        this.moduleName = modulename;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getTargetType() {
        return targetType;
    }

    public void setTargetType(String targetType) {
        this.targetType = targetType;
    }

    /**
     * Same field as getTargetUrl.
     */
    public String getTargeturl() {
        return targetUrl;
    }

    public void setTargeturl(String targeturl) {
        this.targetUrl = targeturl;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(moduleName);
        dest.writeInt(moduleType);
        dest.writeString(title);
        dest.writeString(imageUrl);
        dest.writeString(targetType);
        dest.writeString(targetUrl);
    }

    /**
     * Android looks up this static field by name to rebuild instances, for example from Intent
     * extras.
     */
    public static final Parcelable.Creator<MarketItemVo> CREATOR = new Parcelable.Creator<MarketItemVo>() {
        @Override
        public MarketItemVo createFromParcel(Parcel in) {
            return new MarketItemVo(in);
        }

        @Override
        public MarketItemVo[] newArray(int size) {
            // Returns an array of nulls of the requested size, filled later by the platform.
            return new MarketItemVo[size];
        }
    };
}

/*
 * Server shape of one store-page module entry. Its field names are camelCase, unlike the
 * snake_case of the other response types, so Gson expects camelCase keys such as moduleName and
 * imageUrl. Every field has a getter and a setter, so an item can also be built in code.
 */
package com.drarivan.mili.model.net.response;

/**
 * 商城模块项
 */
public class ResponseMarketItem {

    private String moduleName;// 模块名称
    private int moduleType;// 模块类型
    private String title;// 标题
    private String imageUrl;// 图片地址
    /**
     * Free text, and no values are checked here.
     */
    private String targetType;// 跳转类型
    private String targetUrl;// 跳转地址

    public ResponseMarketItem() {
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public int getModuleType() {
        return moduleType;
    }

    public void setModuleType(int moduleType) {
        this.moduleType = moduleType;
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

    public String getTargetUrl() {
        return targetUrl;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }
}

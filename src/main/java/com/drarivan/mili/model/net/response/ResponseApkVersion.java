/*
 * Update-check result that Gson fills from JSON keys matching the field names, with no setters.
 */
package com.drarivan.mili.model.net.response;

/**
 * APK 版本信息
 */
public class ResponseApkVersion {

    /**
     * A string here, whereas XApplication.getVersionCode yields an int.
     */
    private String version_code;// 版本号
    private String url;// 下载地址
    private int need_forced_update;// 1 表示强制更新
    private String content;// 更新说明

    public ResponseApkVersion() {
    }

    public String getVersion_code() {
        return version_code;
    }

    public String getUrl() {
        return url;
    }

    public int getNeed_forced_update() {
        return need_forced_update;
    }

    public String getContent() {
        return content;
    }
}

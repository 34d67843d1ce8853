/*
 * Single-field holder that Gson fills from the validcode key.
 */
package com.drarivan.mili.model.net.response;

/**
 * 短信验证码
 */
public class ResponseCode {

    private String validcode;// 验证码

    public ResponseCode() {
    }

    public String getValidcode() {
        return validcode;
    }
}

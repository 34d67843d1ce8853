/*
 * Empty type, so Gson can read any JSON object into it and keeps nothing. It does not extend
 * BaseResponse, so a respcode in the JSON is ignored.
 */
package com.drarivan.mili.model.net.response;

/**
 * 微信支付确认结果(没有外层 BaseResponse)
 */
public class ResponseWxPayRecharge {

    public ResponseWxPayRecharge() {
    }
}

/*
 * Extends BaseResponse with a respbody holding one ResponseUserInfo, the user record whose
 * constructors build it from DbUserInfo or UserInfoVo.
 */
package com.drarivan.mili.model.net.response;

import com.drarivan.mili.model.net.base.BaseResponse;

/**
 * 包含一个用户信息
 */

public class LoginResponse extends BaseResponse {

    private ResponseUserInfo respbody;

    public ResponseUserInfo getRespbody() {
        return respbody;
    }

    public void setRespbody(ResponseUserInfo respbody) {
        this.respbody = respbody;
    }
}

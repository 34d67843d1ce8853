/*
 * Account requests issued through Volley: each method takes a Response.Listener typed to the
 * expected reply and a Response.ErrorListener, and declares Exception, so a caller must handle
 * failures both thrown at call time and delivered later to the error listener. Login, register,
 * logout and password recovery each send a ResponseUserInfo and reply with LoginResponse, as do
 * changePassword, getUserInfo and uploadHeader.
 */
package com.drarivan.mili.http;

import android.graphics.Bitmap;

import com.android.volley.Response;
import com.drarivan.mili.model.net.base.BaseResponse;
import com.drarivan.mili.model.net.response.GetCodeResponse;
import com.drarivan.mili.model.net.response.LoginResponse;
import com.drarivan.mili.model.net.response.ResponseUserInfo;
import com.drarivan.mili.model.net.response.ShakeResponse;

public interface IAccountHttpAdapter {
    void changePassword(String password, Response.Listener<LoginResponse> listener, Response.ErrorListener errorListener) throws Exception;

    void findPassword(ResponseUserInfo userInfo, Response.Listener<LoginResponse> listener, Response.ErrorListener errorListener) throws Exception;

    void getCode(String mobile, Response.Listener<GetCodeResponse> listener, Response.ErrorListener errorListener) throws Exception;

    void getUserInfo(int userId, Response.Listener<LoginResponse> listener, Response.ErrorListener errorListener) throws Exception;

    void login(ResponseUserInfo userInfo, Response.Listener<LoginResponse> listener, Response.ErrorListener errorListener) throws Exception;

    void logout(ResponseUserInfo userInfo, Response.Listener<LoginResponse> listener, Response.ErrorListener errorListener) throws Exception;

    void register(ResponseUserInfo userInfo, Response.Listener<LoginResponse> listener, Response.ErrorListener errorListener) throws Exception;

    /**
     * shake and signIn take nothing besides the two callbacks.
     */
    void shake(Response.Listener<ShakeResponse> listener, Response.ErrorListener errorListener) throws Exception;

    void signIn(Response.Listener<BaseResponse> listener, Response.ErrorListener errorListener) throws Exception;

    /**
     * updateUserInfo sends a header image as a String and receives a plain BaseResponse, whereas
     * uploadHeader sends a Bitmap and receives a LoginResponse.
     */
    void updateUserInfo(String headerImage, Response.Listener<BaseResponse> listener, Response.ErrorListener errorListener) throws Exception;

    void uploadHeader(Bitmap avatar, Response.Listener<LoginResponse> listener, Response.ErrorListener errorListener) throws Exception;
}

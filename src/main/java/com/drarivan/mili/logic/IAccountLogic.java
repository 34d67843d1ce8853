/*
 * Declares account operations: login, registration, verification codes, password change, profile
 * fetch and update, shake, sign-in and avatar upload. Every method returns void; AccountLogicImpl
 * reports outcomes as messages instead.
 */
package com.drarivan.mili.logic;

import android.graphics.Bitmap;

import com.drarivan.mili.model.db.DbUserInfo;
import com.drarivan.mili.model.net.response.ResponseUserInfo;

public interface IAccountLogic {

    void login(ResponseUserInfo info);

    void register(ResponseUserInfo info);

    void findPassword(ResponseUserInfo info);

    void logout(ResponseUserInfo info);

    void getCode(String mobile);

    void saveUserInfo(DbUserInfo info);

    void autoLogin();

    void changePassword(String password);

    void getUserInfo(int user_id);

    void updateUserInfo(String header_image );

    void shake();

    void signIn();

    void uploadHeader(Bitmap bitmap);
}

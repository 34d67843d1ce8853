package com.drarivan.mili.model.vo;

import com.drarivan.mili.model.net.response.ResponseUserInfo;

import java.io.Serializable;

/**
 * 类描述: 用户信息模型
 */
public class UserInfoVo implements Serializable {
    private static final long serialVersionUID = 1L;

    private int id;// 用户id(user_id)
    private int user_type;// 用户类型
    private String email;// email
    private String name;// 用户名
    private String password;// 密码
    private int points;// 总积分
    private String phone;// 手机号
    private int bonus;// 优惠券数量
    private String header_image;// 头像地址

    public UserInfoVo() {
    }

    public UserInfoVo(ResponseUserInfo responseUserInfo) {
        id = responseUserInfo.getUser_id();
        user_type = responseUserInfo.getUser_type();
        email = responseUserInfo.getEmail();
        name = responseUserInfo.getUser_name();
        password = responseUserInfo.getPassword();
        points = responseUserInfo.getRank_points();
        phone = responseUserInfo.getMobile_phone();
        bonus = responseUserInfo.getBonus();
        header_image = responseUserInfo.getHeader_image();
    }

    public int getId() {
        return id;
    }

    public int getUser_type() {
        return user_type;
    }

    public void setUser_type(int user_type) {
        this.user_type = user_type;
    }

    public String getEmail() {
        return email;
    }

    public String getName() {
        return name;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getPoints() {
        return points;
    }

    public String getPhone() {
        return phone;
    }

    public int getBonus() {
        return bonus;
    }

    public String getHeader_image() {
        return header_image;
    }
}

/*
 * User record for responses, holding id, type, contact details, password, points, wallet money,
 * coupon count and header image. It is filled either field by field through setters or copied at
 * construction from a DbUserInfo or a UserInfoVo. The type constants are the values user_type can
 * be compared with, but no setter or constructor checks user_type against them.
 */
package com.drarivan.mili.model.net.response;

import com.drarivan.mili.model.db.DbUserInfo;
import com.drarivan.mili.model.vo.UserInfoVo;

/**
 * 返回用户信息
 */
public class ResponseUserInfo {
    // 用户类型
    public static final int USER_ORDINARY = 1;
    public static final int USER_VVIP = 2;
    public static final int USER_COMPANY = 3;

    private int user_id;
    private int user_type;
    private String email;
    private String user_name;
    private String password;
    private int rank_points;//总积分
    private String mobile_phone;
    private int pay_points;//账户积分
    /**
     * The wallet balance is a double here, while ResponseAlipayRecharge carries user_money as an
     * int.
     */
    private double user_money;//钱包
    private int bonus;//优惠券数量
    private String header_image;

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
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

    public void setEmail(String email) {
        this.email = email;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getRank_points() {
        return rank_points;
    }

    public void setRank_points(int rank_points) {
        this.rank_points = rank_points;
    }

    public String getMobile_phone() {
        return mobile_phone;
    }

    public void setMobile_phone(String mobile_phone) {
        this.mobile_phone = mobile_phone;
    }

    public int getPay_points() {
        return pay_points;
    }

    public void setPay_points(int pay_points) {
        this.pay_points = pay_points;
    }

    public double getUser_money() {
        return user_money;
    }

    public void setUser_money(double user_money) {
        this.user_money = user_money;
    }

    public int getBonus() {
        return bonus;
    }

    public void setBonus(int bonus) {
        this.bonus = bonus;
    }

    public String getHeader_image() {
        return header_image;
    }

    public void setHeader_image(String header_image) {
        this.header_image = header_image;
    }

    /**
     * The no-argument constructor leaves every field at its default (0, 0.0 or null) so the object
     * can be filled through setters.
     */
    public ResponseUserInfo() {

    }

    /**
     * Copies nine fields from the DbUserInfo. pay_points and user_money are not copied, so they
     * keep their default of 0 unless they are set later.
     */
    public ResponseUserInfo(DbUserInfo db) {
        this.user_id = db.getUser_id();
        this.email = db.getEmail();
        this.user_name = db.getUser_name();
        this.password = db.getPassword();
        this.rank_points = db.getRank_points();
        this.mobile_phone = db.getMobile_phone();
        this.bonus = db.getBonus();
        this.header_image = db.getHeader_image();
        this.user_type = db.getUser_type();
    }

    /**
     * Copies from a UserInfoVo whose getters use other names: getId goes to user_id, getName to
     * user_name, getPoints to rank_points and getPhone to mobile_phone. As with the DbUserInfo
     * constructor, pay_points and user_money stay 0 unless they are set later.
     */
    public ResponseUserInfo(UserInfoVo vo) {
        this.user_id = vo.getId();
        this.email = vo.getEmail();
        this.user_name = vo.getName();
        this.password = vo.getPassword();
        this.rank_points = vo.getPoints();
        this.mobile_phone = vo.getPhone();
        this.bonus = vo.getBonus();
        this.header_image = vo.getHeader_image();
        this.user_type = vo.getUser_type();
    }
}

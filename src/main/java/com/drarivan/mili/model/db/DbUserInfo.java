/*
 * Holds a user profile for local storage. It is filled from either a network user response or a
 * user view object, and the two sources name their fields differently but fill the same fields
 * here. The id is a boxed Long that both conversion constructors leave null until setId is called.
 * Every conversion constructor overwrites user_type, so its default applies only after the
 * no-argument constructor.
 */
package com.drarivan.mili.model.db;

import com.drarivan.mili.model.net.response.ResponseUserInfo;
import com.drarivan.mili.model.vo.UserInfoVo;

public class DbUserInfo {
	/**
	 * Boxed so that it can stay null until the record is given an id.
	 */
	private Long id;
	/**
	 * This default survives only the no-argument constructor; both conversion constructors copy
	 * the source's type.
	 */
	private int user_type = ResponseUserInfo.USER_ORDINARY;// 用户类型
	private int user_id;// user_id
	private String email;// email
	private String user_name;// 用户名
	private String password;// 密码
	private int rank_points;// 等级
	private String mobile_phone;
	private int bonus;// 积分
	private String header_image;// 头像地址

	public DbUserInfo() {

	}

	public DbUserInfo(ResponseUserInfo r) {
		user_id = r.getUser_id();
		email = r.getEmail();
		user_name = r.getUser_name();
		password = r.getPassword();
		rank_points = r.getRank_points();
		mobile_phone = r.getMobile_phone();
		bonus = r.getBonus();
		header_image = r.getHeader_image();
		user_type = r.getUser_type();
	}

	public DbUserInfo(UserInfoVo v) {
		// The view object's getId fills user_id, not the storage id field.
		user_id = v.getId();
		email = v.getEmail();
		user_name = v.getName();
		password = v.getPassword();
		// The view object's getPoints fills rank_points, and getName and getPhone fill user_name
		// and mobile_phone in the same way.
		rank_points = v.getPoints();
		mobile_phone = v.getPhone();
		bonus = v.getBonus();
		header_image = v.getHeader_image();
		user_type = v.getUser_type();
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public int getUser_type() {
		return user_type;
	}

	public void setUser_type(int user_type) {
		this.user_type = user_type;
	}

	public int getUser_id() {
		return user_id;
	}

	public void setUser_id(int user_id) {
		this.user_id = user_id;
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
}

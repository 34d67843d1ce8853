/*
 * Stored copy of a category, filled from a server category.
 */
package com.drarivan.mili.model.db;

import com.drarivan.mili.model.net.response.ResponseCategory;

/**
 * 商品分类在本地数据库中的一行；id 由存储层填写，cat_id 是服务器的分类id。
 */
public class DbCategory {
	private long id;
	private int cat_id;// 分类id
	private String cat_name;// 分类名称

	public DbCategory() {

	}

	/**
	 * Copies only the server id and name, so id stays 0 here.
	 */
	public DbCategory(ResponseCategory i) {
		cat_id = i.getCat_id();
		cat_name = i.getCat_name();
	}

	public int getCat_id() {
		return cat_id;
	}

	public String getCat_name() {
		return cat_name;
	}
}

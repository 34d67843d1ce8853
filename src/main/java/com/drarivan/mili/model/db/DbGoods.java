/*
 * Row type whose only field is the storage id.
 */
package com.drarivan.mili.model.db;

/**
 * 商品在本地数据库中的一行；id 由存储层填写。
 */
public class DbGoods {
	private long id;

	public DbGoods() {

	}
}

/*
 * Holds one market display item for local storage. It is built from either a network response item
 * or a view object, and both copy the same six fields. The id is never copied by the constructors
 * or by clone, so it stays 0 until setId is called. Two getter/setter pairs differ only in letter
 * case and use the same fields as their camel-case twins.
 */
package com.drarivan.mili.model.db;

import com.drarivan.mili.model.net.response.ResponseMarketItem;
import com.drarivan.mili.model.vo.MarketItemVo;

public class DbMarketItem {
	/**
	 * Stays 0 after every constructor and after clone; only setId changes it.
	 */
	private long id;
	private int moduleType;// 模块类型
	private String moduleName;// 模块名称
	private String title;// 标题
	private String imageUrl;// 图片地址
	private String targetType;// 目标类型
	private String targetUrl;// 目标

	public DbMarketItem() {

	}

	public DbMarketItem(ResponseMarketItem i) {
		moduleName = i.getModuleName();
		moduleType = i.getModuleType();
		title = i.getTitle();
		imageUrl = i.getImageUrl();
		targetType = i.getTargetType();
		targetUrl = i.getTargetUrl();
	}

	public DbMarketItem(MarketItemVo i) {
		moduleName = i.getModuleName();
		moduleType = i.getModuleType();
		title = i.getTitle();
		imageUrl = i.getImageUrl();
		targetType = i.getTargetType();
		targetUrl = i.getTargetUrl();
	}

	/**
	 * Copies from the argument, not from this, and returns a new instance whose id is 0. The
	 * receiver is left unchanged.
	 */
	public DbMarketItem clone(DbMarketItem i) {
		DbMarketItem item = new DbMarketItem();
		item.moduleName = i.getModuleName();
		item.moduleType = i.getModuleType();
		item.title = i.getTitle();
		item.imageUrl = i.getImageUrl();
		item.targetType = i.getTargetType();
		item.targetUrl = i.getTargetUrl();
		return item;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public int getModuleType() {
		return moduleType;
	}

	public void setModuleType(int moduleType) {
		this.moduleType = moduleType;
	}

	public String getModuleName() {
		return moduleName;
	}

	public void setModuleName(String moduleName) {
		this.moduleName = moduleName;
	}

	public String getTargetUrl() {
		return targetUrl;
	}

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}

	/**
	 * Reads and writes moduleName, the same field as getModuleName and setModuleName.
	 */
	public String getModulename() {
		return moduleName;
	}

	public void setModulename(String moduleName) {
		this.moduleName = moduleName;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getTargetType() {
		return targetType;
	}

	public void setTargetType(String targetType) {
		this.targetType = targetType;
	}

	/**
	 * Reads and writes targetUrl, the same field as getTargetUrl and setTargetUrl.
	 */
	public String getTargeturl() {
		return targetUrl;
	}

	public void setTargeturl(String targetUrl) {
		this.targetUrl = targetUrl;
	}

}

package com.drarivan.mili.model.vo;

/**
 * 类描述: 超市数据模型
 */
public class MarketVo {
}

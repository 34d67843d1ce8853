/*
 * Declares goods operations: liking, paging likes, details, keyword search, paged listing by
 * category or type with sort strings, and getFourGoods.
 */
package com.drarivan.mili.logic;

public interface IGoodsLogic {

    void like(boolean isLike,int goodsId);
    void getLikes(int page);
    void getGoodsDetail(int goodsId);
    void search( String keyword, int page);
    void getGoodsByCategory(int categoryId,  int page,String sort,String order);
    void getGoodsByType(int type, int page,String sort,String order);
    void getFourGoods();
}

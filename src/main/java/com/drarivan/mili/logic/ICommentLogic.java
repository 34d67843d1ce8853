/*
 * Declares adding a goods comment and paging through one goods item's comments.
 */
package com.drarivan.mili.logic;

import com.drarivan.mili.model.vo.GoodsCommentVo;

public interface ICommentLogic {

    void addGoodsComment(GoodsCommentVo commentVo);
    void getGoodsCommentList(int goodsId, int page);
}

/*
 * Server shape of one comment, which GoodsCommentVo(ResponseGoodsComment) copies field for field.
 */
package com.drarivan.mili.model.net.response;

/**
 * 商品评论
 */
public class ResponseGoodsComment {

    private int id_value;// 商品id
    private String user_name;// 用户名
    private String content;// 评论内容
    private int comment_rank;// 评分
    /**
     * A long as received, and GoodsCommentVo keeps the same value unconverted.
     */
    private long add_time;// 评论时间

    public ResponseGoodsComment() {
    }

    public int getId_value() {
        return id_value;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getContent() {
        return content;
    }

    public int getComment_rank() {
        return comment_rank;
    }

    public long getAdd_time() {
        return add_time;
    }
}

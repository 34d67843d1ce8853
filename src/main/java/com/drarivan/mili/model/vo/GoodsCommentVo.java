/*
 * Serializable comment, built field for field from ResponseGoodsComment. Only id_value and content
 * can be changed afterwards, because user_name, comment_rank and add_time have no setters.
 */
package com.drarivan.mili.model.vo;

import com.drarivan.mili.model.net.response.ResponseGoodsComment;

import java.io.Serializable;

/**
 * 类描述: 商品评论模型
 */
public class GoodsCommentVo implements Serializable {
    private static final long serialVersionUID = 1L;

    private int id_value;// 商品id
    private String user_name;// 用户名
    private String content;// 评论内容
    private int comment_rank;// 评分
    private long add_time;// 评论时间

    public GoodsCommentVo() {
    }

    /**
     * Copies all five fields. A null argument throws NullPointerException on the first getter.
     */
    public GoodsCommentVo(ResponseGoodsComment responseComment) {
        id_value = responseComment.getId_value();
        user_name = responseComment.getUser_name();
        content = responseComment.getContent();
        comment_rank = responseComment.getComment_rank();
        add_time = responseComment.getAdd_time();
    }

    public int getId_value() {
        return id_value;
    }

    /**
     * With the default constructor plus these two setters, an object can hold just a goods id and
     * a text, with the other fields left null or 0.
     */
    public void setId_value(int id_value) {
        this.id_value = id_value;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getComment_rank() {
        return comment_rank;
    }

    public long getAdd_time() {
        return add_time;
    }
}

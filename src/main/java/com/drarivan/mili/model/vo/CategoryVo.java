/*
 * Serializable category with an id and a name, built from either the server type or the stored
 * row. Both constructors take the server cat_id, so id holds the same value whichever source was
 * used. DbCategory's own storage id is never carried over.
 */
package com.drarivan.mili.model.vo;

import com.drarivan.mili.model.db.DbCategory;
import com.drarivan.mili.model.net.response.ResponseCategory;

import java.io.Serializable;

/**
 * 类描述: 商品分类模型
 */
public class CategoryVo implements Serializable {
    private static final long serialVersionUID = 1L;

    private int id;// 分类id(服务器的 cat_id)
    private String name;// 分类名称

    public CategoryVo() {
    }

    public CategoryVo(ResponseCategory responseCategory) {
        id = responseCategory.getCat_id();
        name = responseCategory.getCat_name();
    }

    public CategoryVo(DbCategory dbCategory) {
        id = dbCategory.getCat_id();
        name = dbCategory.getCat_name();
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}

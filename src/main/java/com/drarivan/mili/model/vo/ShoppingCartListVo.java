/*
 * Serializable wrapper around a list of ShoppingCartVo so a whole cart travels as one object; the
 * list stays null until setList is called.
 */
package com.drarivan.mili.model.vo;

import java.io.Serializable;
import java.util.List;

public class ShoppingCartListVo implements Serializable {
    private static final long serialVersionUID = 1L;
    private List<ShoppingCartVo> list;

    public List<ShoppingCartVo> getList() {
        return list;
    }

    public void setList(List<ShoppingCartVo> list) {
        this.list = list;
    }
}

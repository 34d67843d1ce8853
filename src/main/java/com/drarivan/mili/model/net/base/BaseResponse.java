/*
 * Common envelope that the response types extend. Gson fills the private fields by name, and
 * subclasses add a respbody of their own type.
 */
package com.drarivan.mili.model.net.base;

/**
 * 返回数据的外层：{"respcode":0,"respmessage":"...","respbody":...}，respbody 由子类声明
 */
public class BaseResponse {

    /**
     * 0 表示成功，其它值表示失败
     */
    private int respcode;
    /**
     * 失败时显示给用户的提示
     */
    private String respmessage;

    public boolean isSuccessed() {
        // An absent respcode stays 0, so it also counts as success.
        return respcode == 0;
    }

    public String getRespmessage() {
        return respmessage;
    }
}

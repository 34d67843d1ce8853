/*
 * Single-field holder that Gson fills from a content key carrying HTML.
 */
package com.drarivan.mili.model.net.response;

/**
 * 字典内容(配送说明、关于我们)
 */
public class ResponseAppDict {

    private String content;// HTML 内容

    public ResponseAppDict() {
    }

    public String getContent() {
        return content;
    }
}

/*
 * Serializable pair of strings, both settable, with no constructor that takes a response type, so
 * it is filled only through its setters or deserialization.
 */
package com.drarivan.mili.model.vo;

import java.io.Serializable;

/**
 * 类描述: 发票抬头模型
 */
public class BillHeaderVo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String type;// 发票类型
    private String content;// 发票抬头

    public BillHeaderVo() {
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}

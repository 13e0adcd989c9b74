/*
 * Serializable pair of a type code and its display name.
 */
package com.zenrotor.zenrotor.store.model;

import java.io.Serializable;

/**
 * 动态类型: 类型编码与名称.
 */
public class QueryMsgTypeItem implements Serializable {

    private static final long serialVersionUID = 5866268712137829123L;

    /**
     * Both fields are plain strings with no checks, and either may be null until it is set.
     */
    private String msgType;
    private String msgName;

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public String getMsgName() {
        return msgName;
    }

    public void setMsgName(String msgName) {
        this.msgName = msgName;
    }
}

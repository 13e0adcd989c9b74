/*
 * Describes one SMS template as a serializable bean of six fields, with no behaviour beyond
 * getters and setters; it does not extend BaseResult, so it carries no answer status of its own.
 */
package com.zenrotor.zenrotor.user.model;

import java.io.Serializable;

/**
 * One saved SMS template of the user: its id, message id, text, owner and last change time.
 */
public class QueryMsgtemplateInfo implements Serializable {

    /**
     * Fixed at 1: serialized copies stay readable after compatible changes, while a new value
     * makes earlier copies fail to deserialize.
     */
    private static final long serialVersionUID = 1L;
    private int id;
    private String msgID;
    private String msgContent;
    private String clientID;
    private String username;
    private long operDate;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMsgID() {
        return msgID;
    }

    public void setMsgID(String msgID) {
        this.msgID = msgID;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    public String getClientID() {
        return clientID;
    }

    public void setClientID(String clientID) {
        this.clientID = clientID;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public long getOperDate() {
        return operDate;
    }

    public void setOperDate(long operDate) {
        this.operDate = operDate;
    }
}

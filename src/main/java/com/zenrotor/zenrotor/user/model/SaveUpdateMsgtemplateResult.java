/*
 * Holds the same six template fields as QueryMsgtemplateInfo, but flat alongside BaseResult's
 * common answer fields instead of inside a list; nothing converts between the two types here, so
 * they stay alike only while they are edited together.
 */
package com.zenrotor.zenrotor.user.model;

import com.zenrotor.zenrotor.base.BaseResult;

import java.io.Serializable;

/**
 * Answer to msgtemplate!saveUpdateMsgtemplate: the template as stored (new or updated).
 */
public class SaveUpdateMsgtemplateResult extends BaseResult implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * A primitive, so it reads 0 until set, and a 0 here cannot be told apart from an id that was
     * never filled in.
     */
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

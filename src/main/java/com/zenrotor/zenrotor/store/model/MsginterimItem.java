/*
 * Serializable message item, usable as a BaseResult, holding ids, read and type flags, and text
 * fields that include separate method strings for iOS and Android. Only plain getters and setters,
 * with no parsing or validation.
 */
package com.zenrotor.zenrotor.store.model;

import com.zenrotor.zenrotor.base.BaseResult;

import java.io.Serializable;

public class MsginterimItem extends BaseResult implements Serializable {

    /**
     * Explicit serial version, so the stream identity does not depend on the computed default,
     * which changes with any member edit.
     */
    private static final long serialVersionUID = 5866268712137826053L;

    /**
     * These three ints default to 0 when unset; isread and msgtype are stored as given with no
     * range check.
     */
    private int id, isread, msgtype;
    /**
     * Ten string fields declared in one statement, all null until their setters run.
     */
    private String clientID,
            storeID,
            msgID,
            username,
            onlyCode,
            msgtitle,
            contents,
            creDate,
            iosMethod,
            andMethod;

    /**
     * Android-side method string, stored and returned unchanged; nothing in this class interprets
     * it.
     */
    public String getAndMethod() {
        return andMethod;
    }

    public void setAndMethod(String andMethod) {
        this.andMethod = andMethod;
    }

    /**
     * iOS-side counterpart of andMethod, likewise passed through untouched.
     */
    public String getIosMethod() {
        return iosMethod;
    }

    public void setIosMethod(String iosMethod) {
        this.iosMethod = iosMethod;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getClientID() {
        return clientID;
    }

    public void setClientID(String clientID) {
        this.clientID = clientID;
    }

    public String getStoreID() {
        return storeID;
    }

    public void setStoreID(String storeID) {
        this.storeID = storeID;
    }

    public String getMsgID() {
        return msgID;
    }

    public void setMsgID(String msgID) {
        this.msgID = msgID;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getOnlyCode() {
        return onlyCode;
    }

    public void setOnlyCode(String onlyCode) {
        this.onlyCode = onlyCode;
    }

    public String getMsgtitle() {
        return msgtitle;
    }

    public void setMsgtitle(String msgtitle) {
        this.msgtitle = msgtitle;
    }

    public int getMsgtype() {
        return msgtype;
    }

    public void setMsgtype(int msgtype) {
        this.msgtype = msgtype;
    }

    public String getContents() {
        return contents;
    }

    public void setContents(String contents) {
        this.contents = contents;
    }

    public int getIsread() {
        return isread;
    }

    public void setIsread(int isread) {
        this.isread = isread;
    }

    /**
     * Creation date as a raw string, neither parsed nor checked.
     */
    public String getCreDate() {
        return creDate;
    }

    public void setCreDate(String creDate) {
        this.creDate = creDate;
    }
}

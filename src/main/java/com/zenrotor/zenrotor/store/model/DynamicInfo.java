/*
 * Serializable record of one dynamic message entry, usable as a BaseResult, with plain getters and
 * setters and no logic of its own. Besides ids, role, message type and text, it carries the names
 * and date as raw strings, an optional expansion object and a list of label strings. Nothing is
 * validated or defaulted, so unset strings and references read as null and unset ints as 0.
 */
package com.zenrotor.zenrotor.store.model;

import com.zenrotor.zenrotor.base.BaseResult;

import java.io.Serializable;
import java.util.List;

public class DynamicInfo extends BaseResult implements Serializable {

    /**
     * Explicit serial version, so the stream identity does not follow the computed default, which
     * shifts whenever members change.
     */
    private static final long serialVersionUID = 5866268712137426159L;

    private int id;
    private String msgName;
    private int role;
    private String clientID;
    private String storeID;
    private String onlyCode;
    private int msgType;
    private String msginfo;
    private String prename;
    private String preusername;
    /**
     * Creation date kept as the raw string; nothing here parses it or checks its format.
     */
    private String creDate;
    private String storeName;

    /**
     * When this is non-null, Java serialization of a DynamicInfo succeeds only if the referenced
     * object is itself Serializable; otherwise writing throws NotSerializableException.
     */
    private DynamicExpandInfo expandInfo;
    /**
     * Stored by reference: the getter returns the same list the setter received, so changes made
     * through either one show up in this object.
     */
    private List<String> labelInfo;

    public List<String> getLabelInfo() {
        return labelInfo;
    }

    public void setLabelInfo(List<String> labelInfo) {
        this.labelInfo = labelInfo;
    }

    public DynamicExpandInfo getExpandInfo() {
        return expandInfo;
    }

    public void setExpandInfo(DynamicExpandInfo expandInfo) {
        this.expandInfo = expandInfo;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMsgName() {
        return msgName;
    }

    public void setMsgName(String msgName) {
        this.msgName = msgName;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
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

    public String getOnlyCode() {
        return onlyCode;
    }

    public void setOnlyCode(String onlyCode) {
        this.onlyCode = onlyCode;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public String getMsginfo() {
        return msginfo;
    }

    public void setMsginfo(String msginfo) {
        this.msginfo = msginfo;
    }

    public String getPrename() {
        return prename;
    }

    public void setPrename(String prename) {
        this.prename = prename;
    }

    public String getPreusername() {
        return preusername;
    }

    public void setPreusername(String preusername) {
        this.preusername = preusername;
    }

    public String getCreDate() {
        return creDate;
    }

    public void setCreDate(String creDate) {
        this.creDate = creDate;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }
}

/*
 * Serializable tag node that can hold child TagInfo objects in lists, so tags form a tree, and
 * AddTagResult extends it to reuse the same shape. Apart from the lazily created child list, its
 * members are plain accessors with no validation.
 */
package com.zenrotor.zenrotor.store.model;

import com.zenrotor.zenrotor.base.BaseResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 标签实体.
 */
public class TagInfo extends BaseResult implements Serializable {

    /**
     * Explicit serial version, so the stream identity does not shift with the computed default
     * when members change.
     */
    private static final long serialVersionUID = 5866268712137826059L;

    private String flabelName;
    private int cnum;
    private int id;
    private String clientID;
    private String storeID;
    private int titleType;
    private int labelLevel;
    private String labelCode;
    private String labelName;
    private int isCommon;
    private String flabelCode;

    /**
     * Child tags of this node; null until getLists or setLists runs.
     */
    private List<TagInfo> lists;

    /**
     * Creates and keeps an empty ArrayList on first call, so callers can iterate or add without a
     * null check, and additions through the returned list persist in this object.
     */
    public List<TagInfo> getLists() {
        if (lists == null) {
            lists = new ArrayList<>();
        }
        return lists;
    }

    public String getFlabelName() {
        return flabelName;
    }

    public void setFlabelName(String flabelName) {
        this.flabelName = flabelName;
    }

    /**
     * Accepts null, in which case the next getLists call replaces it with a fresh empty list.
     */
    public void setLists(List<TagInfo> lists) {
        this.lists = lists;
    }

    public int getCnum() {
        return cnum;
    }

    public void setCnum(int cnum) {
        this.cnum = cnum;
    }

    public String getLabelName() {
        return labelName;
    }

    public void setLabelName(String labelName) {
        this.labelName = labelName;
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

    public int getTitleType() {
        return titleType;
    }

    public void setTitleType(int titleType) {
        this.titleType = titleType;
    }

    public int getLabelLevel() {
        return labelLevel;
    }

    public void setLabelLevel(int labelLevel) {
        this.labelLevel = labelLevel;
    }

    public int getIsCommon() {
        return isCommon;
    }

    public void setIsCommon(int isCommon) {
        this.isCommon = isCommon;
    }

    public String getLabelCode() {
        return labelCode;
    }

    public void setLabelCode(String labelCode) {
        this.labelCode = labelCode;
    }

    public String getFlabelCode() {
        return flabelCode;
    }

    public void setFlabelCode(String flabelCode) {
        this.flabelCode = flabelCode;
    }
}

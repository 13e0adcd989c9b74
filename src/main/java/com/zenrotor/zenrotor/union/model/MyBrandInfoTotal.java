/*
 * Groups one store's ID and name with its per-brand count rows, and sits as one element of
 * MyBrandDataResult2's list. getTotlaInfo creates its list on first read, so a store with no rows
 * yields an empty list rather than null.
 */
package com.zenrotor.zenrotor.union.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 我的一个门店及其各品牌数据
 */
public class MyBrandInfoTotal implements Serializable {

    private static final long serialVersionUID = 1L;
    private String storeID;//门店ID
    private String storeName;//门店名称
    /**
     * Spelled totlaInfo; the getter and setter use the same spelling, so all three must change
     * together.
     */
    private ArrayList<MyBrandInfoItem> totlaInfo;

    public String getStoreID() {
        return storeID;
    }

    public void setStoreID(String storeID) {
        this.storeID = storeID;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    /**
     * Never null: a missing list is replaced by an empty one that is kept, so adds go into this object.
     */
    public ArrayList<MyBrandInfoItem> getTotlaInfo() {
        if (totlaInfo == null) {
            totlaInfo = new ArrayList<>();
        }
        return totlaInfo;
    }

    public void setTotlaInfo(ArrayList<MyBrandInfoItem> totlaInfo) {
        this.totlaInfo = totlaInfo;
    }
}

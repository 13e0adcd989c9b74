/*
 * Serializable pair of a store id and a store name, used as the element type of every
 * FindStoreinfoResultFor list.
 */
package com.zenrotor.zenrotor.store.model;

import java.io.Serializable;

/**
 * 店面简要信息: 店面编号与名称.
 */
public class FindStoreinfoItem implements Serializable {

    /**
     * This value is fixed so that serialized copies stay readable while the two fields keep their
     * names and types.
     */
    private static final long serialVersionUID = 5866268712137829107L;

    private String storeID;
    private String storeName;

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
}

/*
 * Response type that adds a single store id field to BaseResult.
 */
package com.zenrotor.zenrotor.store.model;

import com.zenrotor.zenrotor.base.BaseResult;

import java.io.Serializable;

/**
 * 新增/修改店面的返回, storeID 为新店面的编号.
 */
public class AddStoreResult extends BaseResult implements Serializable {

    /**
     * This value is fixed so that serialized copies stay readable across builds while the fields
     * stay compatible.
     */
    private static final long serialVersionUID = 5866268712137829101L;

    private String storeID;

    public String getStoreID() {
        return storeID;
    }

    public void setStoreID(String storeID) {
        this.storeID = storeID;
    }
}

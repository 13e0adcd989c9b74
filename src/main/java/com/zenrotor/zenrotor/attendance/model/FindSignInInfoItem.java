/*
 * Ties a store ID and a currentTime value to that store's ArgsSignInConfig. Callers reading
 * getSignInConfig().getScope() get the fallback of 50 when the range was never set.
 */
package com.zenrotor.zenrotor.attendance.model;

import com.zenrotor.zenrotor.base.BaseResult;

import java.io.Serializable;

public class FindSignInInfoItem extends BaseResult implements Serializable {
    private static final long serialVersionUID = 5866268712137826055L;
    private String storeID;
    /**
     * Stored as a long with no unit conversion here; the value is only copied in and out.
     */
    private long currentTime;
    private ArgsSignInConfig signInConfig;

    public String getStoreID() {
        return storeID;
    }

    public void setStoreID(String storeID) {
        this.storeID = storeID;
    }

    public long getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }

    public ArgsSignInConfig getSignInConfig() {
        return signInConfig;
    }

    public void setSignInConfig(ArgsSignInConfig signInConfig) {
        this.signInConfig = signInConfig;
    }
}

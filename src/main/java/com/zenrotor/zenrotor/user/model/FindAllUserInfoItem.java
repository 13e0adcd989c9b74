package com.zenrotor.zenrotor.user.model;

import java.io.Serializable;

/**
 * One user of a store in the userInfo!findAllUserInfo answer.
 */
public class FindAllUserInfoItem implements Serializable {

    private static final long serialVersionUID = 1L;
    private String username;
    private String realName;
    private int role;
    /**
     * Not sent per user; copied from the store group by the screen that lists them.
     */
    private String storeID;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public String getStoreID() {
        return storeID;
    }

    public void setStoreID(String storeID) {
        this.storeID = storeID;
    }
}

package com.zenrotor.zenrotor.user.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One store with its users in the userInfo!findAllUserInfo answer.
 */
public class FindAllUserInfoList implements Serializable {

    private static final long serialVersionUID = 1L;
    private String storeID;
    private String storeName;
    private ArrayList<FindAllUserInfoItem> userInfo;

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
     * Never null: a store without users reads as an empty list.
     */
    public ArrayList<FindAllUserInfoItem> getUserInfo() {
        if (userInfo == null) {
            userInfo = new ArrayList<>();
        }
        return userInfo;
    }

    public void setUserInfo(ArrayList<FindAllUserInfoItem> userInfo) {
        this.userInfo = userInfo;
    }
}

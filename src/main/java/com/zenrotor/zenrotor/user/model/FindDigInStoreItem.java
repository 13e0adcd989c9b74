package com.zenrotor.zenrotor.user.model;

import com.zenrotor.zenrotor.login.model.UserInfo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One store of the userInfo!findDigInStore answer with the designers working in it.
 */
public class FindDigInStoreItem implements Serializable {

    private static final long serialVersionUID = 1L;
    private String storeID;
    private String storeName;
    private ArrayList<UserInfo> userinfos;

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
     * Never null: a store without designers reads as an empty list.
     */
    public ArrayList<UserInfo> getUserinfos() {
        if (userinfos == null) {
            userinfos = new ArrayList<>();
        }
        return userinfos;
    }

    public void setUserinfos(ArrayList<UserInfo> userinfos) {
        this.userinfos = userinfos;
    }
}

/*
 * Carries one account record: expiry, store, identity, role, permission, usage, avatar URL and
 * admin fields, on top of whatever BaseResult holds. Every accessor reads or writes its field
 * directly, so unset ints stay 0 and unset strings stay null.
 */
package com.zenrotor.zenrotor.user.model;

import com.zenrotor.zenrotor.base.BaseResult;

import java.io.Serializable;

/**
 * Serializable is declared here; if BaseResult is not Serializable itself, its fields are skipped
 * when writing and it needs an accessible no-arg constructor when reading back.
 */
public class AddressListItem extends BaseResult implements Serializable {
    /**
     * Kept fixed so serialized instances stay readable after compatible edits; changing it makes
     * earlier serialized data fail to load with InvalidClassException.
     */
    private static final long serialVersionUID = 5866268712137826049L;
    /**
     * expireDays, isexpire and expireDate are set separately, and nothing here keeps them
     * consistent with each other.
     */
    private int expireDays;
    private int isexpire;
    private String expireDate;
    private String clientID;
    private String storeID;
    private String storeName;
    private String username;
    private String realName;
    private int role;
    private String emptype;
    private int orderPer;
    /**
     * isuse, isexpire and isAdmin are int flags, not booleans, so callers compare them with
     * numbers.
     */
    private int isuse;
    private String imageUrl;
    private int isAdmin;

    public int getExpireDays() {
        return expireDays;
    }

    public void setExpireDays(int expireDays) {
        this.expireDays = expireDays;
    }

    public int getIsexpire() {
        return isexpire;
    }

    public void setIsexpire(int isexpire) {
        this.isexpire = isexpire;
    }

    public String getExpireDate() {
        return expireDate;
    }

    public void setExpireDate(String expireDate) {
        this.expireDate = expireDate;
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

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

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

    public String getEmptype() {
        return emptype;
    }

    public void setEmptype(String emptype) {
        this.emptype = emptype;
    }

    public int getOrderPer() {
        return orderPer;
    }

    public void setOrderPer(int orderPer) {
        this.orderPer = orderPer;
    }

    public int getIsuse() {
        return isuse;
    }

    public void setIsuse(int isuse) {
        this.isuse = isuse;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getIsAdmin() {
        return isAdmin;
    }

    public void setIsAdmin(int isAdmin) {
        this.isAdmin = isAdmin;
    }
}

/*
 * Holds one phone lookup match: store, brand and boss fields plus an isToAdd flag. Every accessor
 * stores or returns its value unchanged, with no parsing or checks.
 */
package com.zenrotor.zenrotor.union.model;

import java.io.Serializable;

/**
 * 按手机号找到的门店品牌（多门店同品牌时 storeID/storeName 以逗号连接）
 */
public class FindStoreByPhoneItem implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Kept as one string even when several stores are joined by commas. Splitting it, and pairing
     * each part with storeName, is left to callers.
     */
    private String storeID;//门店ID
    private String storeName;//门店名称
    private String brandID;//品牌ID
    private String brand;//品牌
    private String bossName;//老板名字
    private String bossUsername;//老板账号
    /**
     * An int that defaults to 0 when never set, which by the inline note reads as joinable. Values
     * other than 0 and 1 are not rejected here.
     */
    private int isToAdd;//0：可加入 1：已加入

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

    public String getBrandID() {
        return brandID;
    }

    public void setBrandID(String brandID) {
        this.brandID = brandID;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getBossName() {
        return bossName;
    }

    public void setBossName(String bossName) {
        this.bossName = bossName;
    }

    public String getBossUsername() {
        return bossUsername;
    }

    public void setBossUsername(String bossUsername) {
        this.bossUsername = bossUsername;
    }

    public int getIsToAdd() {
        return isToAdd;
    }

    public void setIsToAdd(int isToAdd) {
        this.isToAdd = isToAdd;
    }
}

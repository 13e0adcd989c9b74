/*
 * Plain serializable record of one union member: a brand ID, brand name and store name, all
 * strings that stay null until set.
 */
package com.zenrotor.zenrotor.union.model;

import java.io.Serializable;

/**
 * 联盟成员（一个门店的品牌）
 */
public class UnionMemberItem implements Serializable {

    private static final long serialVersionUID = 1L;
    private String brandID;//品牌ID
    private String brand;//品牌
    private String storeName;//门店名称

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

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }
}

/*
 * Serializable store record that is itself a BaseResult, so it can arrive as a response on its own
 * and also serve as the list element in StoreListResult and StoreListResult1. Its fields are
 * independent values with unchecked getters and setters. Nothing here keeps a person's name
 * matched to their phone, or brandID matched to brand.
 */
package com.zenrotor.zenrotor.store.model;

import com.zenrotor.zenrotor.base.BaseResult;

import java.io.Serializable;

/**
 * 店面实体: 名称, 地址, 品牌, 店长与售后, 设计师, 回访提醒与工作时段等设置.
 */
public class StoreInfo extends BaseResult implements Serializable {

    /**
     * This value is fixed so serialized copies stay readable across builds; adding a field keeps
     * them compatible, renaming one drops its old value, and retyping one makes deserialization
     * fail.
     */
    private static final long serialVersionUID = 5866268712137829134L;

    private String storeID;
    private String clientID;
    private String storeName;
    private String storeAddress;
    /**
     * brandID and brand are set separately, so changing one does not update the other; a caller
     * choosing a BrandInfo must copy both.
     */
    private String brandID;
    private String brand;
    private String managerName;
    private String managerPhone;
    private String afterSaleName;
    private String afterSalePhone;
    private String amaldarPhone;
    /**
     * Both are kept as single strings; nothing here splits or checks them.
     */
    private String dignames;
    private String digusernames;
    /**
     * Plain int fields read 0 when never set, the same as an explicit 0, so "absent" and "zero"
     * cannot be told apart.
     */
    private int visitRemind;
    private int isWorkSection;
    /**
     * Unlike the int flags, this field can be null, which marks it as unset; unboxing a null value
     * to int throws a NullPointerException, so check it first.
     */
    private Integer isUseStock;

    public String getStoreID() {
        return storeID;
    }

    public void setStoreID(String storeID) {
        this.storeID = storeID;
    }

    public String getClientID() {
        return clientID;
    }

    public void setClientID(String clientID) {
        this.clientID = clientID;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getStoreAddress() {
        return storeAddress;
    }

    public void setStoreAddress(String storeAddress) {
        this.storeAddress = storeAddress;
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

    public String getManagerName() {
        return managerName;
    }

    public void setManagerName(String managerName) {
        this.managerName = managerName;
    }

    public String getManagerPhone() {
        return managerPhone;
    }

    public void setManagerPhone(String managerPhone) {
        this.managerPhone = managerPhone;
    }

    public String getAfterSaleName() {
        return afterSaleName;
    }

    public void setAfterSaleName(String afterSaleName) {
        this.afterSaleName = afterSaleName;
    }

    public String getAfterSalePhone() {
        return afterSalePhone;
    }

    public void setAfterSalePhone(String afterSalePhone) {
        this.afterSalePhone = afterSalePhone;
    }

    public String getAmaldarPhone() {
        return amaldarPhone;
    }

    public void setAmaldarPhone(String amaldarPhone) {
        this.amaldarPhone = amaldarPhone;
    }

    public String getDignames() {
        return dignames;
    }

    public void setDignames(String dignames) {
        this.dignames = dignames;
    }

    public String getDigusernames() {
        return digusernames;
    }

    public void setDigusernames(String digusernames) {
        this.digusernames = digusernames;
    }

    public int getVisitRemind() {
        return visitRemind;
    }

    public void setVisitRemind(int visitRemind) {
        this.visitRemind = visitRemind;
    }

    public int getIsWorkSection() {
        return isWorkSection;
    }

    public void setIsWorkSection(int isWorkSection) {
        this.isWorkSection = isWorkSection;
    }

    public Integer getIsUseStock() {
        return isUseStock;
    }

    public void setIsUseStock(Integer isUseStock) {
        this.isUseStock = isUseStock;
    }
}

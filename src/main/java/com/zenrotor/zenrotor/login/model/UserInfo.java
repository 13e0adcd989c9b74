/*
 * Holds a user's profile and account attributes: identity, brand and store links, int codes,
 * contact and image fields, and timestamps. Most members are plain accessors. getRealName and
 * getStoreID replace null with an empty string and store it, and getSexName maps the sex code to a
 * display label. The dates and isStockAdmin are boxed and can be null, while the primitive fields
 * read 0 unless set, apart from isuse.
 */
package com.zenrotor.zenrotor.login.model;

import com.zenrotor.zenrotor.base.BaseResult;

import java.io.Serializable;

public class UserInfo extends BaseResult implements Serializable {




    /**
     * Fixed serialization stream ID, so it does not change when fields are added or reordered.
     */
    private static final long serialVersionUID = 5866268712137826055L;
    private String orderno;
    private String brandID;
    private String brand;
    private String powers;
    private int expireDays;
    private int isexpire;
    private String expireDate;
    private int id;
    private String clientID;
    private int examinePer;
    private int isAdmin;
    /**
     * The explicit 0 equals the int default; it only makes the starting value visible.
     */
    private int orderByGroup = 0;
    /**
     * Starts at -1, so an object whose isuse was never set reads -1 and can be told apart from an
     * explicit 0.
     */
    private int isuse = -1;
    private String storeName;
    private String username;
    private int role;
    private String realName;

    private String imageUrlBig;
    private int storeNumber;
    private String storeID;
    private String emptype;
    private int orderPer;
    private String imageUrl;
    private int sex;
    private String email;
    /**
     * A single String here, whereas ArgsPayAccount keeps a list of maps under the same name; no
     * conversion between the two appears in this class.
     */
    private String expandInfo;
    /**
     * Boxed Long fields are null when unset. Unboxing one, as in long t = getCreDate(), then
     * throws NullPointerException.
     */
    private Long creDate;
    private Long birthday;
    private Long updateDate;
    /**
     * Also boxed, so it can be null. Check it before treating it as an int, and compare with
     * equals rather than ==.
     */
    private Integer isStockAdmin;
    private int isAfterPerson;
    private String pertainStoreID;
    private String pertainStoreName;

    public String getOrderno() {
        return orderno;
    }

    public void setOrderno(String orderno) {
        this.orderno = orderno;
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

    public String getPowers() {
        return powers;
    }

    public void setPowers(String powers) {
        this.powers = powers;
    }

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

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getClientID() {
        return clientID;
    }

    public void setClientID(String clientID) {
        this.clientID = clientID;
    }

    public int getExaminePer() {
        return examinePer;
    }

    public void setExaminePer(int examinePer) {
        this.examinePer = examinePer;
    }

    public int getIsAdmin() {
        return isAdmin;
    }

    public void setIsAdmin(int isAdmin) {
        this.isAdmin = isAdmin;
    }

    public int getOrderByGroup() {
        return orderByGroup;
    }

    public void setOrderByGroup(int orderByGroup) {
        this.orderByGroup = orderByGroup;
    }

    public int getIsuse() {
        return isuse;
    }

    public void setIsuse(int isuse) {
        this.isuse = isuse;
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

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public String getRealName() {

        // Writes "" back into the field, so after the first call the object holds "" instead of
        // null. A later setRealName(null) clears it again, and the next call once more returns "".
        if (realName == null) {

            realName = "";
        }
        return realName;
    }

    public String getImageUrlBig() {
        return imageUrlBig;
    }

    public void setImageUrlBig(String imageUrlBig) {
        this.imageUrlBig = imageUrlBig;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public int getStoreNumber() {
        return storeNumber;
    }

    public void setStoreNumber(int storeNumber) {
        this.storeNumber = storeNumber;
    }

    public String getStoreID() {

        // Same null-to-empty rule as getRealName, so callers can compare or concatenate the store
        // ID without a null check.
        if (storeID == null) {

            storeID = "";
        }
        return storeID;
    }

    public void setStoreID(String storeID) {
        this.storeID = storeID;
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

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getSex() {
        return sex;
    }

    public String getSexName() {
        // 1 maps to 男 and 2 to 女. Anything else, including the default 0 of an unset sex, maps to
        // 未知.
        if (sex == 1) {
            return "男";
        } else if (sex == 2) {
            return "女";
        } else {
            return "未知";
        }
    }

    /**
     * Accepts any int; getSexName shows every value other than 1 or 2 as 未知.
     */
    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getExpandInfo() {
        return expandInfo;
    }

    public void setExpandInfo(String expandInfo) {
        this.expandInfo = expandInfo;
    }

    public Long getCreDate() {
        return creDate;
    }

    public void setCreDate(Long creDate) {
        this.creDate = creDate;
    }

    public Long getBirthday() {
        return birthday;
    }

    public void setBirthday(Long birthday) {
        this.birthday = birthday;
    }

    public Long getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(Long updateDate) {
        this.updateDate = updateDate;
    }

    public Integer getIsStockAdmin() {
        return isStockAdmin;
    }

    public void setIsStockAdmin(Integer isStockAdmin) {
        this.isStockAdmin = isStockAdmin;
    }

    public int getIsAfterPerson() {
        return isAfterPerson;
    }

    public void setIsAfterPerson(int isAfterPerson) {
        this.isAfterPerson = isAfterPerson;
    }

    public String getPertainStoreID() {
        return pertainStoreID;
    }

    public void setPertainStoreID(String pertainStoreID) {
        this.pertainStoreID = pertainStoreID;
    }

    public String getPertainStoreName() {
        return pertainStoreName;
    }

    public void setPertainStoreName(String pertainStoreName) {
        this.pertainStoreName = pertainStoreName;
    }
}

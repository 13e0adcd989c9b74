/*
 * Describes one order record as a flat set of fields: ids, store, brand and order data for two
 * parties (unprefixed and rec-prefixed), share and receive names, flags and dates. Every accessor
 * just reads or writes its own field with no checks or conversion, so values are stored exactly as
 * given.
 */
package com.zenrotor.zenrotor.union.model;

import com.zenrotor.zenrotor.base.BaseResult;

public class RelatedToMeOrderItem extends BaseResult {
    /**
     * The only numeric identifier; every other ID here is a String, so compare those with equals,
     * not ==.
     */
    private int id;
    /**
     * All String fields start as null and stay null unless a setter runs, so callers should check
     * before use.
     */
    private String unionID, activityID, clientID, storeID, storeName, brandID,
    brand, orderno, clevel, cname, cphone, cplot;
    /**
     * A plain int with no range check; any value passed to setOrderType is kept.
     */
    private int orderType;
    /**
     * Both flags default to 0 when never set, which reads the same as an explicit 0.
     */
    private int isSign, ischeck;
    /**
     * Dates are held as raw Strings; no format is parsed or checked, so sorting or comparing them
     * works only as text.
     */
    private String signDate, shareDate;
    /**
     * The rec-prefixed fields mirror clientID, storeID, storeName, brandID, brand and orderno one
     * for one, kept separately so the two sides of one record can hold different values.
     */
    private String shareName, shareUsername, shareImageUrl,
    recClientID, recStoreID, recStoreName, recBrandID, recBrand, recOrderno, receiveName, receiveUsername, recImageUrl;

    /**
     * Returns 0 for an item whose id was never set.
     */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUnionID() {
        return unionID;
    }

    public void setUnionID(String unionID) {
        this.unionID = unionID;
    }

    public String getActivityID() {
        return activityID;
    }

    public void setActivityID(String activityID) {
        this.activityID = activityID;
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

    public int getOrderType() {
        return orderType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public String getOrderno() {
        return orderno;
    }

    public void setOrderno(String orderno) {
        this.orderno = orderno;
    }

    public String getClevel() {
        return clevel;
    }

    public void setClevel(String clevel) {
        this.clevel = clevel;
    }

    public String getCname() {
        return cname;
    }

    public void setCname(String cname) {
        this.cname = cname;
    }

    public String getCphone() {
        return cphone;
    }

    public void setCphone(String cphone) {
        this.cphone = cphone;
    }

    public String getCplot() {
        return cplot;
    }

    public void setCplot(String cplot) {
        this.cplot = cplot;
    }

    public String getShareName() {
        return shareName;
    }

    public void setShareName(String shareName) {
        this.shareName = shareName;
    }

    public String getShareUsername() {
        return shareUsername;
    }

    public void setShareUsername(String shareUsername) {
        this.shareUsername = shareUsername;
    }

    public String getShareImageUrl() {
        return shareImageUrl;
    }

    public void setShareImageUrl(String shareImageUrl) {
        this.shareImageUrl = shareImageUrl;
    }

    /**
     * Start of the rec-prefixed accessors; each maps to exactly one field with no link to its
     * unprefixed twin, so changing storeID never updates recStoreID.
     */
    public String getRecClientID() {
        return recClientID;
    }

    public void setRecClientID(String recClientID) {
        this.recClientID = recClientID;
    }

    public String getRecStoreID() {
        return recStoreID;
    }

    public void setRecStoreID(String recStoreID) {
        this.recStoreID = recStoreID;
    }

    public String getRecStoreName() {
        return recStoreName;
    }

    public void setRecStoreName(String recStoreName) {
        this.recStoreName = recStoreName;
    }

    public String getRecBrandID() {
        return recBrandID;
    }

    public void setRecBrandID(String recBrandID) {
        this.recBrandID = recBrandID;
    }

    public String getRecBrand() {
        return recBrand;
    }

    public void setRecBrand(String recBrand) {
        this.recBrand = recBrand;
    }

    public String getRecOrderno() {
        return recOrderno;
    }

    public void setRecOrderno(String recOrderno) {
        this.recOrderno = recOrderno;
    }

    public String getReceiveName() {
        return receiveName;
    }

    public void setReceiveName(String receiveName) {
        this.receiveName = receiveName;
    }

    public String getReceiveUsername() {
        return receiveUsername;
    }

    public void setReceiveUsername(String receiveUsername) {
        this.receiveUsername = receiveUsername;
    }

    public String getRecImageUrl() {
        return recImageUrl;
    }

    public void setRecImageUrl(String recImageUrl) {
        this.recImageUrl = recImageUrl;
    }

    /**
     * Reads the flag declared beside ischeck; the two are independent and set separately.
     */
    public int getIsSign() {
        return isSign;
    }

    public void setIsSign(int isSign) {
        this.isSign = isSign;
    }

    /**
     * Returns exactly the string passed to setSignDate, or null if it was never called.
     */
    public String getSignDate() {
        return signDate;
    }

    public void setSignDate(String signDate) {
        this.signDate = signDate;
    }

    public int getIscheck() {
        return ischeck;
    }

    public void setIscheck(int ischeck) {
        this.ischeck = ischeck;
    }

    /**
     * Works like getSignDate but for shareDate; nothing here enforces any order between the two
     * dates.
     */
    public String getShareDate() {
        return shareDate;
    }

    public void setShareDate(String shareDate) {
        this.shareDate = shareDate;
    }
}

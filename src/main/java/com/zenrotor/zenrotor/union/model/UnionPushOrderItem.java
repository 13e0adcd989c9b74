/*
 * Describes one pushed order as flat fields: client, store and brand ids for both the unprefixed
 * side and the rec-prefixed side, customer fields, names, colour ints, a sign flag and an
 * operation time. Accessors only store and return values, with no checks.
 */
package com.zenrotor.zenrotor.union.model;

import com.zenrotor.zenrotor.base.BaseResult;

public class UnionPushOrderItem extends BaseResult {
    private String clientID, recClientID;
    private String storeID, recStoreID, cname, cphone, cplot;
    /**
     * An int flag with no range check; it defaults to 0 when never set.
     */
    private int isJump;
    private int orderType;
    private String brandID, brand, shareName;
    /**
     * Colour is held as an int; this class gives it no meaning or range, and recColour works the
     * same way.
     */
    private int shareColour;
    private String orderno;
    /**
     * Unlike RelatedToMeOrderItem, this type has no ischeck, signDate or shareDate; isSign is its
     * only status flag.
     */
    private int isSign;
    private String recBrandID, recBrand;
    private String receiveName;
    private int recColour;
    /**
     * Held as a long rather than a String or int, so large values fit; the class attaches no unit
     * to it.
     */
    private long oprTime;

    /**
     * String ids stay null until set; compare them with equals, since they are objects.
     */
    public String getClientID() {
        return clientID;
    }

    public void setClientID(String clientID) {
        this.clientID = clientID;
    }

    public String getRecClientID() {
        return recClientID;
    }

    public void setRecClientID(String recClientID) {
        this.recClientID = recClientID;
    }

    public String getStoreID() {
        return storeID;
    }

    public void setStoreID(String storeID) {
        this.storeID = storeID;
    }

    public String getRecStoreID() {
        return recStoreID;
    }

    public void setRecStoreID(String recStoreID) {
        this.recStoreID = recStoreID;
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

    public int getIsJump() {
        return isJump;
    }

    public void setIsJump(int isJump) {
        this.isJump = isJump;
    }

    public int getOrderType() {
        return orderType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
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

    public String getShareName() {
        return shareName;
    }

    public void setShareName(String shareName) {
        this.shareName = shareName;
    }

    public int getShareColour() {
        return shareColour;
    }

    public void setShareColour(int shareColour) {
        this.shareColour = shareColour;
    }

    public String getOrderno() {
        return orderno;
    }

    public void setOrderno(String orderno) {
        this.orderno = orderno;
    }

    public int getIsSign() {
        return isSign;
    }

    public void setIsSign(int isSign) {
        this.isSign = isSign;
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

    public String getReceiveName() {
        return receiveName;
    }

    public void setReceiveName(String receiveName) {
        this.receiveName = receiveName;
    }

    /**
     * Returns the receiver colour exactly as set; no mapping to any display value happens here.
     */
    public int getRecColour() {
        return recColour;
    }

    public void setRecColour(int recColour) {
        this.recColour = recColour;
    }

    /**
     * Returns the raw long as stored, or 0 if never set.
     */
    public long getOprTime() {
        return oprTime;
    }

    public void setOprTime(long oprTime) {
        this.oprTime = oprTime;
    }
}

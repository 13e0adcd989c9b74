/*
 * Collects payment request parameters through setters, and getArgs turns them into a key-value
 * map. The seven fixed keys are always written, even when their values are null. couponCode and
 * productInfo are added only when they have content. expandInfo and usernames stay on the object
 * and are reachable only through their getters.
 */
package com.zenrotor.zenrotor.login.model;

import android.text.TextUtils;

import com.zenrotor.zenrotor.base.BaseResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ArgsPayAccount extends BaseResult {

    private String clientID;
    private String compName;
    private String username;
    private String realName;
    private String productID;
    private int payType;
    /**
     * getArgs never puts this into the map; only its getter exposes it.
     */
    private ArrayList<Map<String, String>> expandInfo;
    /**
     * Not written by getArgs either; ArgsProductInfo carries its own usernames per product.
     */
    private String usernames;
    private ArrayList<ArgsProductInfo> productInfo;
    private int moneyType;
    private String couponCode;

    public String getUsernames() {
        return usernames;
    }

    public void setUsernames(String usernames) {
        this.usernames = usernames;
    }

    public ArrayList<ArgsProductInfo> getProductInfo() {
        return productInfo;
    }

    public void setProductInfo(ArrayList<ArgsProductInfo> productInfo) {
        this.productInfo = productInfo;
    }

    public int getMoneyType() {
        return moneyType;
    }

    public void setMoneyType(int moneyType) {
        this.moneyType = moneyType;
    }

    public String getCouponCode() {
        return couponCode;
    }

    public void setCouponCode(String couponCode) {
        this.couponCode = couponCode;
    }

    public String getClientID() {
        return clientID;
    }

    public void setClientID(String clientID) {
        this.clientID = clientID;
    }

    public String getCompName() {
        return compName;
    }

    public void setCompName(String compName) {
        this.compName = compName;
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

    public String getProductID() {
        return productID;
    }

    public void setProductID(String productID) {
        this.productID = productID;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public ArrayList<Map<String, String>> getExpandInfo() {
        return expandInfo;
    }

    public void setExpandInfo(ArrayList<Map<String, String>> expandInfo) {
        this.expandInfo = expandInfo;
    }

    public Map<String, Object> getArgs() {

        // HashMap accepts null values, so an unset clientID appears as a key mapped to null rather
        // than being left out.
        Map<String, Object> maps = new HashMap<>();
        maps.put("clientID", clientID);
        maps.put("compName", compName);
        maps.put("username", username);
        maps.put("realName", realName);
        maps.put("productID", productID);
        // Both ints are autoboxed to Integer, and an unset one is written as 0.
        maps.put("payType", payType);
        maps.put("moneyType", moneyType);

        // TextUtils.isEmpty skips both a null coupon code and "", so neither produces a couponCode
        // key.
        if (!TextUtils.isEmpty(couponCode)) {

            maps.put("couponCode", couponCode);
        }

        // Both null and an empty list leave the key out. A non-empty list goes in as one value,
        // holding ArgsProductInfo objects unchanged.
        if (productInfo != null && productInfo.size() > 0) {

            maps.put("productInfo", productInfo);
        }
        return maps;
    }
}

/*
 * Holds the order fields set by a purchase screen and turns them into a parameter map in getArgs.
 * Four of the fields are int, so a value never set is sent as 0 instead of being left out. String
 * fields outside the coupon and phone rule are sent even when null.
 */
package com.zenrotor.zenrotor.login.model;

import android.text.TextUtils;

import com.zenrotor.zenrotor.base.BaseResult;

import java.util.HashMap;
import java.util.Map;

/**
 * Request arguments for ordering per-person use (account!orderDown): buy type, number of units bought (numbers) and headcount (goodsNumber).
 */
public class ArgsPayPersonal extends BaseResult {

    private String clientID;
    private String compName;
    private String username;
    private String realName;
    private String productID;
    private int payType;
    private int buyType;
    private String couponCode;
    /**
     * Units bought. They are kept apart from goodsNumber, the headcount, and the two are sent
     * under separate keys.
     */
    private int numbers;
    private int goodsNumber;
    private String phone;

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

    public int getBuyType() {
        return buyType;
    }

    public void setBuyType(int buyType) {
        this.buyType = buyType;
    }

    public String getCouponCode() {
        return couponCode;
    }

    public void setCouponCode(String couponCode) {
        this.couponCode = couponCode;
    }

    public int getNumbers() {
        return numbers;
    }

    public void setNumbers(int numbers) {
        this.numbers = numbers;
    }

    public int getGoodsNumber() {
        return goodsNumber;
    }

    public void setGoodsNumber(int goodsNumber) {
        this.goodsNumber = goodsNumber;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * The coupon code and phone go in only when non-empty; the other fields always.
     */
    public Map<String, Object> getArgs() {

        // A new map on each call; changes a caller makes to it never reach this object.
        Map<String, Object> maps = new HashMap<>();
        maps.put("clientID", clientID);
        maps.put("compName", compName);
        maps.put("username", username);
        maps.put("realName", realName);
        maps.put("productID", productID);
        // Autoboxed to Integer, so the map holds numbers, not text, for payType, buyType, numbers
        // and goodsNumber.
        maps.put("payType", payType);
        maps.put("buyType", buyType);
        maps.put("numbers", numbers);
        maps.put("goodsNumber", goodsNumber);
        // TextUtils.isEmpty is true for both null and "". Example: a couponCode of "" adds no
        // couponCode key, the same as null.
        if (!TextUtils.isEmpty(couponCode)) {
            maps.put("couponCode", couponCode);
        }
        // Same rule for the phone: null or "" leaves the key out.
        if (!TextUtils.isEmpty(phone)) {
            maps.put("phone", phone);
        }
        return maps;
    }
}

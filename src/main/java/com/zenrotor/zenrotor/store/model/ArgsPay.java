/*
 * Collects the fields of a payment request through setters, and getArgs then turns them into a
 * string-keyed map whose keys match the field names. setOrderType swaps codes 1 and 2 as it stores
 * them, so getOrderType and the map both carry the swapped code, while every other code passes
 * through unchanged. Set the fields first and call getArgs last, because each call builds a fresh
 * snapshot of the current field values.
 */
package com.zenrotor.zenrotor.store.model;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class ArgsPay {

    private String clientID;

    private String compName;

    private String storeID;

    private String storeName;

    private String emptype;

    private String subject;

    private String body;

    private int goodsNumber;

    /**
     * Stored as a plain int with no unit conversion or range check, and sent into the map as is.
     */
    private int totalAmount;

    private int orderType;

    private String prename;

    private String preusername;

    private int role;

    private String itemCode;

    public String getItemCode() {
        return itemCode;
    }

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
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

    public String getEmptype() {
        return emptype;
    }

    public void setEmptype(String emptype) {
        this.emptype = emptype;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public int getGoodsNumber() {
        return goodsNumber;
    }

    public void setGoodsNumber(int goodsNumber) {
        this.goodsNumber = goodsNumber;
    }

    public int getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(int totalAmount) {
        this.totalAmount = totalAmount;
    }

    public int getOrderType() {
        return orderType;
    }

    /**
     * Swaps 1 and 2, so passing 1 stores 2, passing 2 stores 1, and passing 3 stores 3;
     * setOrderType(getOrderType()) therefore flips 1 or 2 again instead of leaving it alone.
     */
    public void setOrderType(int orderType) {
        if (orderType == 1) {
            this.orderType = 2;
        } else if (orderType == 2) {
            this.orderType = 1;
        } else {
            this.orderType = orderType;
        }

    }

    public String getPrename() {
        return prename;
    }

    public void setPrename(String prename) {
        this.prename = prename;
    }

    public String getPreusername() {
        return preusername;
    }

    public void setPreusername(String preusername) {
        this.preusername = preusername;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    /**
     * Builds a new HashMap on each call; null string fields other than storeName are still put
     * under their keys with null values, and int fields go in boxed, as 0 if never set.
     */
    public Map<String, Object> getArgs() {

        Map<String, Object> args = new HashMap<>();

        args.put("clientID", clientID);
        args.put("compName", compName);
        args.put("storeID", storeID);

        // storeName is the only optional key: a null or empty name leaves the key out of the map
        // rather than mapping it to null.
        if (!TextUtils.isEmpty(storeName)) {
            args.put("storeName", storeName);
        }

        args.put("emptype", emptype);

        args.put("subject", subject);
        args.put("body", body);
        args.put("goodsNumber", goodsNumber);
        args.put("totalAmount", totalAmount);

        // This is the code already swapped by setOrderType, not the value the caller passed in.
        args.put("orderType", orderType);

        args.put("prename", prename);
        args.put("preusername", preusername);
        args.put("role", role);

        args.put("itemCode", itemCode);
        return args;
    }
}

/*
 * Gathers the fields of a WeChat payment request and packs them with getArgs into a map keyed by
 * field name. It carries the same store, user, role and item fields as ArgsPay, but has no
 * subject, body, goods count or amount. setOrderType swaps codes 1 and 2 before storing, so the
 * map holds the swapped code. Call the setters before getArgs, since the map reflects the fields
 * at the moment it is built.
 */
package com.zenrotor.zenrotor.store.model;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class ArgsWechatPay {

    private String clientID, compName, storeID, storeName, emptype;

    private int orderType;

    private String prename;

    private String preusername;

    private int role;

    private String itemCode;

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

    public int getOrderType() {
        return orderType;
    }

    /**
     * Input 1 is stored as 2 and input 2 as 1; any other value, such as 0 or 5, is stored as
     * given.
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

    public String getItemCode() {
        return itemCode;
    }

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }

    /**
     * Builds a new map on each call; null fields other than storeName still appear as keys with
     * null values, and unset ints appear as 0.
     */
    public Map<String, Object> getArgs() {

        Map<String, Object> args = new HashMap<>();

        args.put("clientID", clientID);
        args.put("compName", compName);
        args.put("storeID", storeID);

        // A null or empty storeName drops the key entirely rather than sending an empty value.
        if (!TextUtils.isEmpty(storeName)) {
            args.put("storeName", storeName);
        }

        args.put("emptype", emptype);

        args.put("orderType", orderType);

        args.put("prename", prename);
        args.put("preusername", preusername);
        args.put("role", role);

        args.put("itemCode", itemCode);
        return args;
    }
}

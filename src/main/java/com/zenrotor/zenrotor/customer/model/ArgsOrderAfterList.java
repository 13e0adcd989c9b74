/*
 * Holds the filters and paging start for an after-sales list query and converts them into a map
 * with getArgs. clientID, storeID, dataStart and preusername are always sent; conditions and
 * afterLabelName only when non-empty, afterState only when non-null, and orderMode only when not
 * -1.
 */
package com.zenrotor.zenrotor.customer.model;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class ArgsOrderAfterList {
    private String clientID;
    private String storeID;
    private String conditions;           //搜索关键字
    private String afterLabelName;       //售后标签
    private int dataStart;               //数据起始
    private String preusername;          //业务员
    private Integer afterState;         //售后状态，为null时不传
    /**
     * Defaults to 0, not -1, so getArgs sends orderMode 0 unless a caller sets -1 first.
     */
    private int orderMode;              //订单模式，为-1时不传

    public int getOrderMode() {
        return orderMode;
    }

    public void setOrderMode(int orderMode) {
        this.orderMode = orderMode;
    }

    public Integer getAfterState() {
        return afterState;
    }

    public void setAfterState(Integer afterState) {
        this.afterState = afterState;
    }

    public ArgsOrderAfterList() {
    }

    public ArgsOrderAfterList(String clientID, String storeID) {
        this.clientID = clientID;
        this.storeID = storeID;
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

    public String getConditions() {
        return conditions;
    }

    public void setConditions(String conditions) {
        this.conditions = conditions;
    }

    public String getAfterLabelName() {
        return afterLabelName;
    }

    public void setAfterLabelName(String afterLabelName) {
        this.afterLabelName = afterLabelName;
    }

    public int getDataStart() {
        return dataStart;
    }

    public void setDataStart(int dataStart) {
        this.dataStart = dataStart;
    }

    /**
     * The accessor pair is named PreUserName, but both read and write the preusername field that
     * getArgs sends under the key "preusername".
     */
    public String getPreUserName() {
        return preusername;
    }

    public void setPreUserName(String preUserName) {
        this.preusername = preUserName;
    }

    public Map<String, Object> getArgs(){
        Map<String, Object> params = new HashMap<>();
        params.put("clientID", clientID);
        params.put("storeID", storeID);
        // TextUtils.isEmpty treats null and "" alike, so both leave the key out; a string of
        // spaces is not empty and is sent.
        if (!TextUtils.isEmpty(conditions)) {
            params.put("conditions", conditions);
        }
        if (!TextUtils.isEmpty(afterLabelName)) {
            params.put("afterLabelName", afterLabelName);
        }
        params.put("dataStart", dataStart);
        if (afterState != null) {
            params.put("afterState", afterState);
        }
        // Put unconditionally, so a null salesperson name goes in as a null entry.
        params.put("preusername", preusername);
        if (orderMode != -1) {
            params.put("orderMode", orderMode);
        }
        return params;
    }
}

/*
 * Gathers the search filters, date range, paging start and caller identity for an order list query
 * and converts them into a map through getArgs. Most filters are sent only when they hold a value,
 * with null or empty strings, a null or empty label list, a null afterState and -1 for isRece and
 * orderMode meaning leave out. The date filter takes one of two forms: an explicit strtime/endtime
 * range, or, when both are empty, a year and month parsed into integers. clientID, storeID,
 * dataStart, orderType, username and role are always sent.
 */
package com.zenrotor.zenrotor.customer.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ArgsOrderList {
    private String clientID;
    private String storeID;
    private String conditions;           //搜索关键字
    private String clevel;               //客户等级
    private String strtime;              //下单开始时间
    private String endtime;              //下单结束时间
    private String year;                 //年
    private String month;                //月
    /**
     * getArgs puts this same list into the map without copying it, so later changes to the list
     * are visible through the map.
     */
    private ArrayList<ArgsTag> clabel;  //客户标签
    private String preusername;          //业务员
    private int dataStart;               //数据起始
    private int orderType;               //订单列表的类型
    private Integer afterState;         //售后状态，为null时不传
    /**
     * -1 is the default, so the paid filter is omitted until a caller sets 0 or another value.
     */
    private int isRece = -1;        //是否已收款，为-1时不传
    /**
     * Defaults to 0, so orderMode 0 is sent unless a caller sets -1.
     */
    private int orderMode = 0;              //订单模式，为-1时不传
    private String username;
    private int role;

    public int getOrderMode() {
        return orderMode;
    }

    public void setOrderMode(int orderMode) {
        this.orderMode = orderMode;
    }

    public int getIsRece() {
        return isRece;
    }

    public void setIsRece(int isRece) {
        this.isRece = isRece;
    }

    public String getStrtime() {
        return strtime;
    }

    public void setStrtime(String strtime) {
        this.strtime = strtime;
    }

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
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

    public Integer getAfterState() {
        return afterState;
    }

    public void setAfterState(Integer afterState) {
        this.afterState = afterState;
    }

    public ArgsOrderList() {
    }

    /**
     * Sets the store identifiers and list type; every filter keeps its default, so isRece is left
     * out and orderMode 0 is sent.
     */
    public ArgsOrderList(String clientID, String storeID, int orderType) {
        this.clientID = clientID;
        this.storeID = storeID;
        this.orderType = orderType;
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

    public String getClevel() {
        return clevel;
    }

    public void setClevel(String clevel) {
        this.clevel = clevel;
    }

    public ArrayList<ArgsTag> getClabel() {
        return clabel;
    }

    public void setClabel(ArrayList<ArgsTag> clabel) {
        this.clabel = clabel;
    }

    public String getPreusername() {
        return preusername;
    }

    public void setPreusername(String preusername) {
        this.preusername = preusername;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public int getDataStart() {
        return dataStart;
    }

    public void setDataStart(int dataStart) {
        this.dataStart = dataStart;
    }

    public int getOrderType() {
        return orderType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public Map<String, Object> getArgs(){
        Map<String, Object> params = new HashMap<>();
        params.put("clientID", clientID);
        params.put("storeID", storeID);
        if (!TextUtils.isEmpty(conditions)) {
            params.put("conditions", conditions);
        }
        if (!TextUtils.isEmpty(clevel)) {
            params.put("clevel", clevel);
        }
        if (clabel != null && clabel.size() > 0) {
            params.put("clabel", clabel);
        }
        if (!TextUtils.isEmpty(preusername)) {
            params.put("preusername", preusername);
        }
        //没有起止时间时按年月筛选
        if (TextUtils.isEmpty(strtime) && TextUtils.isEmpty(endtime)) {
            // Year and month are stored as strings but sent as integers; Integer.parseInt throws
            // NumberFormatException for text such as "2x", so only digit strings may be set here,
            // and a year without a month sends only year.
            if (!TextUtils.isEmpty(year)) {
                params.put("year", Integer.parseInt(year));
            }
            if (!TextUtils.isEmpty(month)) {
                params.put("month", Integer.parseInt(month));
            }
        } else {
            // Reached when at least one bound is non-empty; year and month are then ignored, e.g.
            // strtime set and endtime empty sends only strtime and no year or month.
            if (!TextUtils.isEmpty(strtime)) {
                params.put("strtime", strtime);
            }
            if (!TextUtils.isEmpty(endtime)) {
                params.put("endtime", endtime);
            }
        }
        params.put("dataStart", dataStart);
        params.put("orderType", orderType);
        if (afterState != null) {
            params.put("afterState", afterState);
        }
        if (isRece != -1) {
            params.put("isRece", isRece);
        }
        if (orderMode != -1) {
            params.put("orderMode", orderMode);
        }
        // username and role are sent even when unset, as null and 0.
        params.put("username", username);
        params.put("role", role);
        return params;
    }
}

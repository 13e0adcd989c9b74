/*
 * Carries a store's attendance settings: shift start and end as strings, an allowed range, and
 * lists of places, sign-in users and Wi-Fi entries. The getters apply two fallbacks, a range of 50
 * and an empty Wi-Fi list. getArgs instead copies the raw fields into a map, so the two views can
 * differ for unset values.
 */
package com.zenrotor.zenrotor.attendance.model;

import com.zenrotor.zenrotor.base.BaseResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 考勤功能的配置类
 */
public class ArgsSignInConfig extends BaseResult implements Serializable {
    private static final long serialVersionUID = 5866268712137826056L;
    private String staTime;//班次开始时间
    private String endTime;//班次结束时间
    /**
     * -1 marks "never set" and is the only value getScope replaces.
     */
    private int scope = -1;//考勤允许范围
    /**
     * These three lists are package-private, so code in the same package can reach them without
     * the setters.
     */
    ArrayList<ArgsPlace> place;
    ArrayList<ArgssgnUserInfo> sgnUserInfo;
    ArrayList<ArgsWifiInfo> wifiInfo;

    public ArrayList<ArgssgnUserInfo> getSgnUserInfo() {
        return sgnUserInfo;
    }

    public void setSgnUserInfo(ArrayList<ArgssgnUserInfo> sgnUserInfo) {
        this.sgnUserInfo = sgnUserInfo;
    }

    public String getStaTime() {
        return staTime;
    }

    public void setStaTime(String staTime) {
        this.staTime = staTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public int getScope() {
        // Example: with no setScope call, getScope() gives 50, but getArgs() still puts -1 under
        // "scope".
        if (scope == -1) {
            return 50;
        }
        return scope;
    }

    public void setScope(int scope) {
        this.scope = scope;
    }

    public ArrayList<ArgsPlace> getPlace() {
        return place;
    }

    public void setPlace(ArrayList<ArgsPlace> place) {
        this.place = place;
    }


    public ArrayList<ArgsWifiInfo> getWifiInfo() {
        // The fallback list is new on each call and is not stored. Items added to it are lost, and
        // wifiInfo stays null.
        if (wifiInfo == null) {
            return new ArrayList<ArgsWifiInfo>();
        }
        return wifiInfo;
    }

    public void setWifiInfo(ArrayList<ArgsWifiInfo> wifiInfo) {
        this.wifiInfo = wifiInfo;
    }


    public Map<String, Object> getArgs() {
        // HashMap accepts null values, so unset strings and lists appear as keys mapped to null.
        // scope is boxed to Integer.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("staTime", staTime);
        map.put("endTime", endTime);
        map.put("scope", scope);
        map.put("place", place);
        map.put("sgnUserInfo", sgnUserInfo);
        map.put("wifiInfo", wifiInfo);
        return map;
    }
}

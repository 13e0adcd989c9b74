/*
 * Gathers one employee's attendance statistics: store and identity fields, day and count totals,
 * and five nested breakdowns (whole-day, half-day, late/early, absence, abnormal sign-in). Each
 * field is set and returned unchanged. The totals and the nested items are filled independently,
 * and nothing here computes one from the other. SignInCountResult holds a list of these.
 */
package com.zenrotor.zenrotor.attendance.model;

import com.zenrotor.zenrotor.base.BaseResult;

import java.io.Serializable;

/**
 * 签到统计item
 */
public class SignInCountItem extends BaseResult implements Serializable {
    /**
     * Changing this value breaks deserialization of earlier serialized SignInCountItem data.
     */
    private static final long serialVersionUID = 5866268712137826062L;
    private String clientID;//门店clientID
    private String storeID;//门店ID
    private String storeName;//门店名字
    private String username;//员工登录名,手机号
    private String realName;//员工名字
    private int role;//员工角色
    private int isAdmin;//是否属于管理员
    /**
     * emptype is a String, unlike role and isAdmin, which are ints. No value is checked here.
     */
    private String emptype;
    private String imageUrl;//员工头像
    /**
     * normalDays is an int, while the three day totals below are doubles so they can hold half
     * days. For example, one full day plus one half day gives 1.5.
     */
    private int normalDays;//正常考勤天数
    private double xjDays;// "xjdays": 1.5,//小假天数
    private double kgDays;//"kgdays": 1.5,//旷工天数
    /**
     * A count of occurrences rather than days, so it is an int.
     */
    private int cdztTimes;//"cdztTimes": 1,//迟到早退次数
    private double qtDays;// "qtdays": 1.5,//其他事假

    /**
     * Each nested summary is null until its setter runs, so read them with a null check.
     */
    private AllSignInItem allSignin;//全天表
    private HalfSignInItem halfSignin;//半天表
    private LateSignInItem lateSignin;//迟到早退列表
    /**
     * The field name starts with a capital letter, so the setter's lowercase parameter does not
     * shadow it and the assignment needs no this. Keep the two names distinct if you rename either
     * one.
     */
    private LeavSignInItem LeavSignin;//旷工获取列表
    private DutySignInItem dutySignin;// 打卡异常列表;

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

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public int getIsAdmin() {
        return isAdmin;
    }

    public void setIsAdmin(int isAdmin) {
        this.isAdmin = isAdmin;
    }

    public String getEmptype() {
        return emptype;
    }

    public void setEmptype(String emptype) {
        this.emptype = emptype;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getNormalDays() {
        return normalDays;
    }

    public void setNormalDays(int normalDays) {
        this.normalDays = normalDays;
    }

    public double getXjDays() {
        return xjDays;
    }

    public void setXjDays(double xjDays) {
        this.xjDays = xjDays;
    }

    public double getKgDays() {
        return kgDays;
    }

    public void setKgDays(double kgDays) {
        this.kgDays = kgDays;
    }

    public int getCdztTimes() {
        return cdztTimes;
    }

    public void setCdztTimes(int cdztTimes) {
        this.cdztTimes = cdztTimes;
    }

    public double getQtDays() {
        return qtDays;
    }

    public void setQtDays(double qtDays) {
        this.qtDays = qtDays;
    }

    public AllSignInItem getAllSignin() {
        return allSignin;
    }

    public void setAllSignin(AllSignInItem allSignin) {
        this.allSignin = allSignin;
    }

    public HalfSignInItem getHalfSignin() {
        return halfSignin;
    }

    public void setHalfSignin(HalfSignInItem halfSignin) {
        this.halfSignin = halfSignin;
    }

    public LateSignInItem getLateSignin() {
        return lateSignin;
    }

    public void setLateSignin(LateSignInItem lateSignin) {
        this.lateSignin = lateSignin;
    }

    public LeavSignInItem getLeavSignin() {
        return LeavSignin;
    }

    public void setLeavSignin(LeavSignInItem leavSignin) {
        LeavSignin = leavSignin;
    }

    public DutySignInItem getDutySignin() {
        return dutySignin;
    }

    public void setDutySignin(DutySignInItem dutySignin) {
        this.dutySignin = dutySignin;
    }
}

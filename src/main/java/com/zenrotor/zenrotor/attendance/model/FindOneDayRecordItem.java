/*
 * Holds one employee's clock-in or clock-out for a day, with who they are, how the punch was made
 * and whether it was late or early. clockWork starts at -1, so a record that never gets a value
 * reads as no punch.
 */
package com.zenrotor.zenrotor.attendance.model;

import java.io.Serializable;

/**
 * 某天某人的一次上班或下班打卡（日统计）。clockWork 为 -1 表示没有打卡记录
 */
public class FindOneDayRecordItem implements Serializable {

    private static final long serialVersionUID = 1L;
    private String realName;//员工名字
    private int role;//员工角色
    private int isAdmin;//是否管理员
    private String imageUrl;//头像
    /**
     * The -1 default is set at construction; an object built with new and never given a value
     * counts as not clocked.
     */
    private int clockWork = -1;//0：上班 1：下班 -1：未打卡
    private int signinType;//0：店内 1：外勤
    private int state;//0：正常 1：迟到/早退
    /**
     * Only meaningful with state 1; with state 0 it stays at its default of 0.
     */
    private int minute;//迟到/早退分钟
    private String signinTime;//打卡时间
    /**
     * placeName and reason go with signinType 1 (out-of-store punches) and are unset for punches
     * made in the store.
     */
    private String placeName;//外勤地点
    private String reason;//外勤备注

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

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getClockWork() {
        return clockWork;
    }

    public void setClockWork(int clockWork) {
        this.clockWork = clockWork;
    }

    public int getSigninType() {
        return signinType;
    }

    public void setSigninType(int signinType) {
        this.signinType = signinType;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public String getSigninTime() {
        return signinTime;
    }

    public void setSigninTime(String signinTime) {
        this.signinTime = signinTime;
    }

    public String getPlaceName() {
        return placeName;
    }

    public void setPlaceName(String placeName) {
        this.placeName = placeName;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}

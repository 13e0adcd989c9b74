/*
 * Records one sign-in occurrence: its date, weekday and time as strings, plus a duration in
 * minutes as an int.
 */
package com.zenrotor.zenrotor.attendance.model;

import com.zenrotor.zenrotor.base.BaseResult;

import java.io.Serializable;

/**
 * 打卡时间
 */
public class LateSignInChild extends BaseResult implements Serializable {
    private static final long serialVersionUID = 5866268712137826067L;
    private String signDate;//日期
    /**
     * The int type means any fractional minutes must be rounded before calling setMinute, and 0 is
     * also the unset value.
     */
    private int minute;//时长
    private String signinTime;//打卡时间
    private String week;//星期几

    public String getSignDate() {
        return signDate;
    }

    public void setSignDate(String signDate) {
        this.signDate = signDate;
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

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }
}

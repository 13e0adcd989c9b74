/*
 * One abnormal sign-in occurrence with its time, date and weekday, all kept as plain strings.
 * DutySignInItem lists these in its detail.
 */
package com.zenrotor.zenrotor.attendance.model;

import com.zenrotor.zenrotor.base.BaseResult;

import java.io.Serializable;

/**
 * 打卡异常次数子项
 */
public class DutySignInChild extends BaseResult implements Serializable {
    /**
     * Changing this value makes previously serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = 5866268712137826069L;
    /**
     * No parsing or format check happens here, so any comparison or sorting on these strings is up
     * to the caller.
     */
    private String signinTime;//打卡时间
    private String signDate;//打卡日期
    private String week;//打卡星期几

    public String getSignDate() {
        return signDate;
    }

    public void setSignDate(String signDate) {
        this.signDate = signDate;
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

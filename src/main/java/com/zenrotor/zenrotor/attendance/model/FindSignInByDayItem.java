/*
 * Holds one punch: in or out, in store or out of store, on time or not, time and place. Extending
 * BaseResult lets the same object carry the errcode/errmsg of the punch request together with the
 * punch it recorded.
 */
package com.zenrotor.zenrotor.attendance.model;

import com.zenrotor.zenrotor.base.BaseResult;

import java.io.Serializable;

/**
 * 一次打卡记录；也是打卡接口(signIn!signIn)的返回
 */
public class FindSignInByDayItem extends BaseResult implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Unlike FindOneDayRecordItem, this defaults to 0, so an unset value reads as a clock-in, not
     * as "no punch".
     */
    private int clockWork;//0：上班 1：下班
    private int signinType;//0：店内 1：外勤
    private int state;//0：正常 1：迟到/早退
    private String signinTime;//打卡时间
    private String placeName;//打卡地点
    private String reason;//外勤备注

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

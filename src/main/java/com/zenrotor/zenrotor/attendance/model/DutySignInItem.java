/*
 * Summarises abnormal sign-ins: a count, an overtime total in minutes and a list of
 * DutySignInChild occurrences. SignInCountItem embeds it as dutySignin.
 */
package com.zenrotor.zenrotor.attendance.model;

import com.zenrotor.zenrotor.base.BaseResult;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 打卡异常次数
 */
public class DutySignInItem extends BaseResult implements Serializable {
    private static final long serialVersionUID = 5866268712137826068L;
    private int times;//打卡异常次数
    private int mnutes;//打卡超时时长(分钟)

    /**
     * Null until setDetail is called. times is not derived from this list's size, so the two can
     * disagree.
     */
    private ArrayList<DutySignInChild> detail;

    public int getTimes() {
        return times;
    }

    public void setTimes(int times) {
        this.times = times;
    }

    public int getMnutes() {
        return mnutes;
    }

    public void setMnutes(int mnutes) {
        this.mnutes = mnutes;
    }

    public ArrayList<DutySignInChild> getDetail() {
        return detail;
    }

    public void setDetail(ArrayList<DutySignInChild> detail) {
        this.detail = detail;
    }

}

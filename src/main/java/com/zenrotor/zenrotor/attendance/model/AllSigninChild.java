/*
 * Holds one day, as a date string and its weekday, listed in the monthly detail of days with no
 * clock-in.
 */
package com.zenrotor.zenrotor.attendance.model;

import java.io.Serializable;

/**
 * 全天/半天未打卡的一天（月统计明细）
 */
public class AllSigninChild implements Serializable {

    private static final long serialVersionUID = 1L;
    private String signDate;//日期
    private String week;//星期几

    public String getSignDate() {
        return signDate;
    }

    public void setSignDate(String signDate) {
        this.signDate = signDate;
    }

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }
}

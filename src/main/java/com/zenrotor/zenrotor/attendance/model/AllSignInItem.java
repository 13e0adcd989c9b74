/*
 * Holds one employee's whole-day attendance summary: four int counters plus a list of
 * AllSigninChild entries, all filled through setters and read back unchanged. It extends
 * BaseResult and is Serializable, and SignInCountItem embeds it as its allSignin part.
 */
package com.zenrotor.zenrotor.attendance.model;

import com.zenrotor.zenrotor.base.BaseResult;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 所有考勤信息
 */
public class AllSignInItem extends BaseResult implements Serializable {
    private static final long serialVersionUID = 5866268712137826063L;
    /**
     * The counters are independent ints that default to 0. Nothing here checks that allTimes
     * matches the sum of the others or the size of detail.
     */
    private int allTimes;//异常打卡总次数
    private int xjTimes;
    private int kgTimes;//旷工次数
    private int qtTimes;//其他次数
    private ArrayList<AllSigninChild> detail;

    public int getAllTimes() {
        return allTimes;
    }

    public void setAllTimes(int allTimes) {
        this.allTimes = allTimes;
    }

    public int getXjTimes() {
        return xjTimes;
    }

    public void setXjTimes(int xjTimes) {
        this.xjTimes = xjTimes;
    }

    public int getKgTimes() {
        return kgTimes;
    }

    public void setKgTimes(int kgTimes) {
        this.kgTimes = kgTimes;
    }

    public int getQtTimes() {
        return qtTimes;
    }

    public void setQtTimes(int qtTimes) {
        this.qtTimes = qtTimes;
    }

    public ArrayList<AllSigninChild> getDetail() {
        return detail;
    }

    public void setDetail(ArrayList<AllSigninChild> detail) {
        this.detail = detail;
    }
}

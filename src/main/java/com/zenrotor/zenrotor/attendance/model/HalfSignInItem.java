/*
 * Half-day counterpart of AllSignInItem, with the same four int counters and the same
 * AllSigninChild detail type. SignInCountItem embeds it as halfSignin, and all values are set and
 * read back unchanged.
 */
package com.zenrotor.zenrotor.attendance.model;

import com.zenrotor.zenrotor.base.BaseResult;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 半天表请求结果
 */
public class HalfSignInItem extends BaseResult implements Serializable {
    /**
     * Keep this constant fixed; changing it makes earlier serialized HalfSignInItem data
     * unreadable.
     */
    private static final long serialVersionUID = 5866268712137826065L;
    /**
     * The counters default to 0 and are not cross-checked against each other or against detail.
     */
    private int allTimes;
    private int xjTimes;
    private int kgTimes;
    private int qtTimes;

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

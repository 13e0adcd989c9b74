/*
 * Wraps the SignInCountItem list under data. The getter returns the stored list, or null if
 * setData was never called.
 */
package com.zenrotor.zenrotor.attendance.model;

import com.zenrotor.zenrotor.base.BaseResult;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 签到统计
 */
public class SignInCountResult extends BaseResult implements Serializable {
    /**
     * Changing this value makes earlier serialized data unreadable.
     */
    private static final long serialVersionUID = 5866268712137826061L;


    private ArrayList<SignInCountItem> data;

    public ArrayList<SignInCountItem> getData() {
        return data;
    }

    public void setData(ArrayList<SignInCountItem> data) {
        this.data = data;
    }
}

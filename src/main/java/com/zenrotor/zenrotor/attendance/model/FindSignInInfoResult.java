/*
 * Wraps a list of FindSignInInfoItem under data. The getter returns the stored list, or null if
 * setData was never called.
 */
package com.zenrotor.zenrotor.attendance.model;

import com.zenrotor.zenrotor.base.BaseResult;

import java.io.Serializable;
import java.util.ArrayList;

public class FindSignInInfoResult extends BaseResult implements Serializable {
    private static final long serialVersionUID = 5866268712137826054L;
    private ArrayList<FindSignInInfoItem> data;

    public ArrayList<FindSignInInfoItem> getData() {
        return data;
    }

    public void setData(ArrayList<FindSignInInfoItem> data) {
        this.data = data;
    }
}

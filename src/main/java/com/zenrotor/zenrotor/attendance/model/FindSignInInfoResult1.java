/*
 * Same shape as FindSignInInfoResult, a data list of FindSignInInfoItem, but a distinct class with
 * its own serialVersionUID. Java serialization therefore treats the two as unrelated types.
 */
package com.zenrotor.zenrotor.attendance.model;

import com.zenrotor.zenrotor.base.BaseResult;

import java.io.Serializable;
import java.util.ArrayList;

public class FindSignInInfoResult1 extends BaseResult implements Serializable {
    private static final long serialVersionUID = 5866268712137826070L;
    private ArrayList<FindSignInInfoItem> data;

    public ArrayList<FindSignInInfoItem> getData() {
        return data;
    }

    public void setData(ArrayList<FindSignInInfoItem> data) {
        this.data = data;
    }
}

/*
 * Wraps a list under data; it stays null until set, so check it before iterating.
 */
package com.zenrotor.zenrotor.user.model;

import com.zenrotor.zenrotor.base.BaseResult;

import java.util.ArrayList;

public class FindAllUserInfoResult extends BaseResult {
    private ArrayList<FindAllUserInfoList> data;

    public ArrayList<FindAllUserInfoList> getData() {
        return data;
    }

    public void setData(ArrayList<FindAllUserInfoList> data) {
        this.data = data;
    }
}

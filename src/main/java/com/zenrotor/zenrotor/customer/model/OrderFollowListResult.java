/*
 * Result wrapping a list of OrderFollowInfo entries; unlike FindClientInfoResult.getData, getData
 * returns null when no list was set.
 */
package com.zenrotor.zenrotor.customer.model;

import com.zenrotor.zenrotor.base.BaseResult;

import java.util.ArrayList;

public class OrderFollowListResult extends BaseResult {
    private ArrayList<OrderFollowInfo> data;

    public ArrayList<OrderFollowInfo> getData() {
        return data;
    }

    public void setData(ArrayList<OrderFollowInfo> data) {
        this.data = data;
    }
}

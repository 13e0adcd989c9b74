/*
 * BaseResult subclass wrapping a list of PerformancesTodayItemInfo. getData returns the stored
 * list unchanged, and it is null until set.
 */
package com.zenrotor.zenrotor.performance.model;

import com.zenrotor.zenrotor.base.BaseResult;

import java.util.ArrayList;

public class PerformancesTodayResult extends BaseResult{
    private ArrayList<PerformancesTodayItemInfo> data;

    public ArrayList<PerformancesTodayItemInfo> getData() {
        return data;
    }

    public void setData(ArrayList<PerformancesTodayItemInfo> data) {
        this.data = data;
    }
}

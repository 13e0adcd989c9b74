/*
 * BaseResult subclass holding a list of PerformanceInfo, whose getter returns the list after
 * passing it through DisplayUtils.sortPerformance.
 */
package com.zenrotor.zenrotor.performance.model;

import com.zenrotor.zenrotor.base.BaseResult;
import com.zenrotor.zenrotor.comm.utils.DisplayUtils;

import java.util.ArrayList;

public class PerformancePersonResult extends BaseResult{
	private ArrayList<PerformanceInfo> data;

	/**
	 * The sort runs on every call, not once when the data is set.
	 */
	public ArrayList<PerformanceInfo> getData() {
        return DisplayUtils.sortPerformance(data);
    }

    public void setData(ArrayList<PerformanceInfo> data) {
        this.data = data;
    }
}

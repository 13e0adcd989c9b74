/*
 * BaseResult subclass holding a list of PerformanceInfo, which getData returns through
 * DisplayUtils.sortPerformance on each call.
 */
package com.zenrotor.zenrotor.performance.model;

import com.zenrotor.zenrotor.base.BaseResult;
import com.zenrotor.zenrotor.comm.utils.DisplayUtils;

import java.util.ArrayList;

public class PerformanceResult extends BaseResult{
	private ArrayList<PerformanceInfo> data;

	/**
	 * This uses the same logic as PerformancePersonResult.getData, so change both together to keep
	 * their ordering consistent.
	 */
	public ArrayList<PerformanceInfo> getData() {
        return DisplayUtils.sortPerformance(data);
    }

    public void setData(ArrayList<PerformanceInfo> data) {
        this.data = data;
    }
}

/*
 * Serializable BaseResult subclass wrapping a list of PerformanceRankInfo rows. getData returns
 * the stored list unchanged, or null if setData has not been called.
 */
package com.zenrotor.zenrotor.performance.model;

import com.zenrotor.zenrotor.base.BaseResult;

import java.io.Serializable;
import java.util.ArrayList;

public class PerformanceRankResult extends BaseResult implements Serializable{
	private static final long serialVersionUID = 5866268712137826014L;
	private ArrayList<PerformanceRankInfo> data;

	public ArrayList<PerformanceRankInfo> getData() {
		return data;
	}

	public void setData(ArrayList<PerformanceRankInfo> data) {
		this.data = data;
	}
}

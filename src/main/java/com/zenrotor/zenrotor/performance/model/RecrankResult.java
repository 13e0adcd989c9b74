/*
 * Serializable BaseResult subclass wrapping a list of RecrankItemInfo rows. getData returns the
 * stored list unchanged, or null before setData is called.
 */
package com.zenrotor.zenrotor.performance.model;

import com.zenrotor.zenrotor.base.BaseResult;

import java.io.Serializable;
import java.util.ArrayList;

public class RecrankResult extends BaseResult implements Serializable{
	private static final long serialVersionUID = 5866268712137826012L;
	private ArrayList<RecrankItemInfo> data;

	public ArrayList<RecrankItemInfo> getData() {
		return data;
	}

	public void setData(ArrayList<RecrankItemInfo> data) {
		this.data = data;
	}

}

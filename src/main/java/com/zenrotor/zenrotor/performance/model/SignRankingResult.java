/*
 * Serializable BaseResult subclass wrapping a list of SignRankingItemInfo rows. getData returns
 * the stored list unchanged, or null if setData was never called.
 */
package com.zenrotor.zenrotor.performance.model;

import com.zenrotor.zenrotor.base.BaseResult;

import java.io.Serializable;
import java.util.ArrayList;

public class SignRankingResult extends BaseResult implements Serializable{
	private static final long serialVersionUID = 5866268712137826024L;
	private ArrayList<SignRankingItemInfo> data;

	public ArrayList<SignRankingItemInfo> getData() {
		return data;
	}

	public void setData(ArrayList<SignRankingItemInfo> data) {
		this.data = data;
	}

}

/*
 * Response model that holds a list of StoreAchievementItemInfo entries on top of BaseResult, read
 * and replaced through a plain getter and setter.
 */
package com.zenrotor.zenrotor.performance.model;

import com.zenrotor.zenrotor.base.BaseResult;

import java.io.Serializable;
import java.util.ArrayList;

public class StoreAchievementResult  extends BaseResult implements Serializable{
	

	private static final long serialVersionUID = 5866268712137826010L;

	public ArrayList<StoreAchievementItemInfo> getData() {
		return data;
	}

	public void setData(ArrayList<StoreAchievementItemInfo> data) {
		this.data = data;
	}

	/**
	 * Stays null until setData is called.
	 */
	private ArrayList<StoreAchievementItemInfo> data;

	
	
	
	
}

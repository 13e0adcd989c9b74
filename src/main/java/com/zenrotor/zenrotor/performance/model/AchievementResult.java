/*
 * Serializable BaseResult subclass whose only content is a list of AchievementItemInfo objects,
 * returned unchanged by getData.
 */
package com.zenrotor.zenrotor.performance.model;

import com.zenrotor.zenrotor.base.BaseResult;

import java.io.Serializable;
import java.util.ArrayList;

public class AchievementResult extends BaseResult implements Serializable {
	private static final long serialVersionUID = 5866268712137826008L;
	/**
	 * Null until setData is called, since the field has no initializer.
	 */
	private ArrayList<AchievementItemInfo> data;

	public ArrayList<AchievementItemInfo> getData() {
		return data;
	}

	public void setData(ArrayList<AchievementItemInfo> data) {
		this.data = data;
	}

}

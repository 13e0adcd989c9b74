/*
 * Serializable holder for one month of results: year and month strings plus a list of per-store
 * figures. The accessors only store and return the values.
 */
package com.zenrotor.zenrotor.performance.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One month of the achievement list (totalRecord!achievement): year, month and the figures of
 * each store in that month.
 */
public class AchievementItemInfo implements Serializable {

	/**
	 * Kept fixed so that stored serialized instances still match this class after compatible
	 * changes.
	 */
	private static final long serialVersionUID = 1L;

	private String year;//年
	private String month;//月
	private ArrayList<AchievementItemStoreInfo> storeList;//当月各门店的业绩

	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
	}

	public String getMonth() {
		return month;
	}

	public void setMonth(String month) {
		this.month = month;
	}

	public ArrayList<AchievementItemStoreInfo> getStoreList() {
		return storeList;
	}

	/**
	 * The list is kept as given, so null stays null and the caller's later changes to it show
	 * here.
	 */
	public void setStoreList(ArrayList<AchievementItemStoreInfo> storeList) {
		this.storeList = storeList;
	}
}

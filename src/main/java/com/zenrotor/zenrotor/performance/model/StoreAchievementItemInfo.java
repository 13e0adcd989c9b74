/*
 * Serializable bean for one store's month of achievement. It holds year and month as strings, a
 * display date the screens fill in, the store's id and name, and six int figures. The accessors
 * only store and return; nothing here computes date or any figure.
 */
package com.zenrotor.zenrotor.performance.model;

import java.io.Serializable;

/**
 * One month of a store's achievement (totalRecord!storeAchievement). date is not sent by the
 * backend: the screens build it from year and month.
 */
public class StoreAchievementItemInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String year;//年
	private String month;//月
	private String date;//显示用的"年月"，由year和month拼成
	/**
	 * Kept as a string, so ids are compared as text, not as numbers.
	 */
	private String storeID;
	private String storeName;
	/**
	 * All six figures are ints that read 0 until set, so a missing value looks like zero and
	 * fractions cannot be held.
	 */
	private int orderNumber;//工单数
	private int orderMoney;//工单金额
	private int amountMoney;//到款金额
	private int totalNumber;//积分
	private int finishNumber;//完成单数
	private int finishMoney;//完成金额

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

	public String getDate() {
		return date;
	}

	/**
	 * getDate returns null until this is called, because no code here derives date from year and
	 * month.
	 */
	public void setDate(String date) {
		this.date = date;
	}

	public String getStoreID() {
		return storeID;
	}

	public void setStoreID(String storeID) {
		this.storeID = storeID;
	}

	public String getStoreName() {
		return storeName;
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}

	public int getOrderNumber() {
		return orderNumber;
	}

	public void setOrderNumber(int orderNumber) {
		this.orderNumber = orderNumber;
	}

	public int getOrderMoney() {
		return orderMoney;
	}

	public void setOrderMoney(int orderMoney) {
		this.orderMoney = orderMoney;
	}

	public int getAmountMoney() {
		return amountMoney;
	}

	public void setAmountMoney(int amountMoney) {
		this.amountMoney = amountMoney;
	}

	public int getTotalNumber() {
		return totalNumber;
	}

	public void setTotalNumber(int totalNumber) {
		this.totalNumber = totalNumber;
	}

	public int getFinishNumber() {
		return finishNumber;
	}

	public void setFinishNumber(int finishNumber) {
		this.finishNumber = finishNumber;
	}

	public int getFinishMoney() {
		return finishMoney;
	}

	public void setFinishMoney(int finishMoney) {
		this.finishMoney = finishMoney;
	}
}

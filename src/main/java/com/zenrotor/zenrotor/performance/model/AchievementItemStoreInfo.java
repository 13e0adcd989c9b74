/*
 * Serializable per-store record holding a date string, a store ID and name, and six int counters
 * and amounts, read and written only through plain getters and setters.
 */
package com.zenrotor.zenrotor.performance.model;

import com.zenrotor.zenrotor.base.BaseResult;

import java.io.Serializable;

/**
 * Because it is Serializable with a fixed serialVersionUID, renaming or retyping fields can stop
 * instances serialized earlier from being read back.
 */
public class AchievementItemStoreInfo extends BaseResult implements Serializable {
	private static final long serialVersionUID = 5866268712137826031L;
	/**
	 * Kept as raw text, and no date format is checked here.
	 */
	private String date;
	private String storeID;
	private String storeName;
	/**
	 * The counts and money values are ints, so they hold whole units only and default to 0 until
	 * set.
	 */
	private int finishNumber;
	private int orderMoney;
	private int orderNumber;
	private int amountMoney;
	private int totalNumber;
	private int finishMoney;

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

	public String getDate() {
		return date;
	}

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

	public int getOrderMoney() {
		return orderMoney;
	}

	public void setOrderMoney(int orderMoney) {
		this.orderMoney = orderMoney;
	}

	public int getOrderNumber() {
		return orderNumber;
	}

	public void setOrderNumber(int orderNumber) {
		this.orderNumber = orderNumber;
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

}

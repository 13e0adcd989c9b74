/*
 * Serializable ranking row holding a person's display name, username, an int order count and an
 * int money total, with plain accessors and no validation.
 */
package com.zenrotor.zenrotor.performance.model;

import java.io.Serializable;

public class PerformanceRankInfo implements Serializable{
	private static final long serialVersionUID = 5866268712137826015L;
	private String prename;
	private String preusername;
	/**
	 * Unlike SignRankingItemInfo, the count and total here are ints, so they default to 0 and need
	 * no parsing.
	 */
	private int orderNum;
	private int totalMoney;

	public String getPrename() {
		return prename;
	}
	public void setPrename(String prename) {
		this.prename = prename;
	}

	public String getPreusername() {
		return preusername;
	}

	public void setPreusername(String preusername) {
		this.preusername = preusername;
	}

	public int getOrderNum() {
		return orderNum;
	}

	public void setOrderNum(int orderNum) {
		this.orderNum = orderNum;
	}

	public int getTotalMoney() {
		return totalMoney;
	}

	public void setTotalMoney(int totalMoney) {
		this.totalMoney = totalMoney;
	}
}

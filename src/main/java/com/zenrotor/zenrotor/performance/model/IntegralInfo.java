/*
 * Serializable bean for one ranking row. IntegralRankAdapter shows realName and totals, and the
 * rank comes from the row's position, not from a field here.
 */
package com.zenrotor.zenrotor.performance.model;

import java.io.Serializable;

/**
 * One row of the points ranking (totalRecord!totalInfoRank): a person and their points total.
 */
public class IntegralInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String username;//用户名
	private String realName;//姓名
	/**
	 * An int, so fractional points cannot be held, and it reads 0 until set.
	 */
	private int totals;//积分

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public int getTotals() {
		return totals;
	}

	public void setTotals(int totals) {
		this.totals = totals;
	}
}

/*
 * Serializable bean pairing a person's display name and user name with a count of orders; the
 * accessors only store and return.
 */
package com.zenrotor.zenrotor.performance.model;

import java.io.Serializable;

/**
 * One person's intention orders of the day (todayAchievement intenOrder): number counts them.
 */
public class IntenOrderItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String prename;//姓名
	private String preusername;//用户名
	/**
	 * Reads 0 until set, as any unset int field does, so a missing count cannot be told apart from
	 * zero.
	 */
	private int number;//意向单数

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

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}
}

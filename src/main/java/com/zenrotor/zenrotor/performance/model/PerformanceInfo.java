/*
 * Serializable bean for one month of order figures, with year and month kept as strings and counts
 * as ints. The accessors only store and return.
 */
package com.zenrotor.zenrotor.performance.model;

import java.io.Serializable;

/**
 * One month of a store's or a person's performance (orderInfo!performance): order count and
 * amount. year and month are numeric strings, e.g. "2024" and "5".
 */
public class PerformanceInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String year;//年
	private String month;//月
	/**
	 * Both figures are whole ints that read 0 until set, so amounts with fractions cannot be held
	 * here, unlike RecListResult's double total.
	 */
	private int ordernum;//订单数
	private int ordMoney;//订单总额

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

	public int getOrdernum() {
		return ordernum;
	}

	public void setOrdernum(int ordernum) {
		this.ordernum = ordernum;
	}

	public int getOrdMoney() {
		return ordMoney;
	}

	public void setOrdMoney(int ordMoney) {
		this.ordMoney = ordMoney;
	}
}

/*
 * Response holder for receipts that adds a count, a money total and a page of records to
 * BaseResult. Being Serializable lets it be written to a cache and read back as one object.
 */
package com.zenrotor.zenrotor.performance.model;

import com.zenrotor.zenrotor.base.BaseResult;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * 收款列表（receivables!queryReclist）: one page of receipts with the count and total of the
 * whole query; cached in ACache, hence Serializable.
 */
public class RecListResult extends BaseResult implements Serializable {

	private static final long serialVersionUID = 1L;

	private int ordernumber;//单数
	/**
	 * A double, unlike the int amounts of the other performance beans, so fractional amounts are
	 * kept.
	 */
	private double totalMoney;//收款总额
	/**
	 * Null until set, and stored as given, so the caller's list object is the one held.
	 */
	private ArrayList<RecListItem> receivables;//收款记录

	public int getOrdernumber() {
		return ordernumber;
	}

	public void setOrdernumber(int ordernumber) {
		this.ordernumber = ordernumber;
	}

	public double getTotalMoney() {
		return totalMoney;
	}

	public void setTotalMoney(double totalMoney) {
		this.totalMoney = totalMoney;
	}

	public ArrayList<RecListItem> getReceivables() {
		return receivables;
	}

	public void setReceivables(ArrayList<RecListItem> receivables) {
		this.receivables = receivables;
	}
}

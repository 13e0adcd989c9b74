/*
 * Row type holding an int count and two name strings, prename and preusername; it extends
 * BaseResult, so it also carries whatever that base holds.
 */
package com.zenrotor.zenrotor.performance.model;

import com.zenrotor.zenrotor.base.BaseResult;

public class TotalsItem extends BaseResult {
	private int totals;
	private String prename;
	
	public int getTotals() {
		return totals;
	}
	public void setTotals(int totals) {
		this.totals = totals;
	}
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
	private String preusername;
}

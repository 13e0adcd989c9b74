/*
 * Serializable bean for one person's points of the day: a name, an int total and the list of
 * entries behind it. The accessors only store and return.
 */
package com.zenrotor.zenrotor.performance.model;

import java.io.Serializable;
import java.util.List;

/**
 * One person's points of the day (performance!viewPoints) with the entries that make them up.
 */
public class ViewPointsItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String realName;//姓名
	/**
	 * Not recomputed from totalsDetail, so it can differ from the sum of those entries.
	 */
	private int totals;//当日积分
	/**
	 * Typed as List rather than ArrayList, so any List implementation is accepted; null until set.
	 */
	private List<IntegralDetailItem> totalsDetail;//积分明细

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

	public List<IntegralDetailItem> getTotalsDetail() {
		return totalsDetail;
	}

	public void setTotalsDetail(List<IntegralDetailItem> totalsDetail) {
		this.totalsDetail = totalsDetail;
	}
}

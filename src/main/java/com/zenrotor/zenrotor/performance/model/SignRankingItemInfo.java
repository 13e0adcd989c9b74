/*
 * Serializable ranking row holding a name, username, order count and total amount, with every
 * field a String behind plain accessors.
 */
package com.zenrotor.zenrotor.performance.model;

import com.zenrotor.zenrotor.base.BaseResult;

import java.io.Serializable;

public class SignRankingItemInfo extends BaseResult implements Serializable{
	private static final long serialVersionUID = 5866268712137826025L;
	private String prename;//姓名
	private String preusername;//用户名
	/**
	 * The count and amount are text, unlike the int fields of PerformanceRankInfo, so numeric
	 * ordering needs parsing first. Compared as strings, "9" sorts after "10".
	 */
	private String orderNum; // 订单数
	private String ordMoney; // 总金额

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

	public String getOrderNum() {
		return orderNum;
	}

	public void setOrderNum(String orderNum) {
		this.orderNum = orderNum;
	}

	public String getOrdMoney() {
		return ordMoney;
	}

	public void setOrdMoney(String ordMoney) {
		this.ordMoney = ordMoney;
	}

}

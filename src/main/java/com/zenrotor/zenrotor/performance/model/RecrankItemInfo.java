/*
 * Serializable ranking row with a person's name, username, store ID and received amount, all kept
 * as strings behind plain accessors.
 */
package com.zenrotor.zenrotor.performance.model;

import com.zenrotor.zenrotor.base.BaseResult;

import java.io.Serializable;

public class RecrankItemInfo extends BaseResult implements Serializable{

	private static final long serialVersionUID = 5866268712137826013L;
    private String prename;//姓名
    private String preusername;//用户名
    private String storeID;//所属门店ID
    /**
     * Stored as text rather than a number, so callers must parse it before sorting or summing. A
     * non-numeric value only fails at that point.
     */
    private String amountMoney;//到款金额
    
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
	public String getStoreID() {
		return storeID;
	}
	public void setStoreID(String storeID) {
		this.storeID = storeID;
	}
	public String getAmountMoney() {
		return amountMoney;
	}
	public void setAmountMoney(String amountMoney) {
		this.amountMoney = amountMoney;
	}

}

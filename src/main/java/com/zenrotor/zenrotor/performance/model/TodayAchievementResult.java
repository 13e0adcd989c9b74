/*
 * Response model that groups five lists, one for each item type (sign, inten, finish, rece-money
 * and totals items), each read and replaced whole through its getter and setter.
 */
package com.zenrotor.zenrotor.performance.model;

import com.zenrotor.zenrotor.base.BaseResult;

import java.util.ArrayList;

public class TodayAchievementResult extends BaseResult {
	/**
	 * Each list field starts null and is filled only by its setter; getters return the stored list
	 * itself, not a copy, so edits made by a caller change this result.
	 */
	private ArrayList<SignOrderItem> signOrder;  

	public ArrayList<SignOrderItem> getSignOrder() {
		return signOrder;
	}

	public void setSignOrder(ArrayList<SignOrderItem> signOrder) {
		this.signOrder = signOrder;
	}

	public ArrayList<IntenOrderItem> getIntenOrder() {
		return intenOrder;
	}

	public void setIntenOrder(ArrayList<IntenOrderItem> intenOrder) {
		this.intenOrder = intenOrder;
	}

	public ArrayList<FinishOrderItem> getFinishOrder() {
		return finishOrder;
	}

	public void setFinishOrder(ArrayList<FinishOrderItem> finishOrder) {
		this.finishOrder = finishOrder;
	}

	public ArrayList<ReceMoneyItem> getReceMoney() {
		return receMoney;
	}

	public void setReceMoney(ArrayList<ReceMoneyItem> receMoney) {
		this.receMoney = receMoney;
	}

	public ArrayList<TotalsItem> getTotals() {
		return totals;
	}

	public void setTotals(ArrayList<TotalsItem> totals) {
		this.totals = totals;
	}

	private ArrayList<IntenOrderItem> intenOrder;
	private ArrayList<FinishOrderItem> finishOrder;
	private ArrayList<ReceMoneyItem> receMoney;
	private ArrayList<TotalsItem> totals;
	
	

}

package com.zenrotor.zenrotor.customer.model;

import com.zenrotor.zenrotor.base.BaseResult;

import java.util.ArrayList;

/**
 * Result of the arrears query: a row count, the total owed and the rows.
 */
public class QueryArrearsResult extends BaseResult {
	/**
	 * Set separately from the list, so it need not equal orderInfo.size().
	 */
	private int number;              //返回条数
	
	private double arrears;                    //累计欠款总额
	
	private ArrayList<QueryArrearsItem> orderInfo;   //列表数据
	
	
	/**
	 * @return the number
	 */
	public int getNumber() {
		return number;
	}
	/**
	 * @param number the number to set
	 */
	public void setNumber(int number) {
		this.number = number;
	}
	/**
	 * @return the arrears
	 */
	public double getArrears() {
		return arrears;
	}
	/**
	 * @param arrears the arrears to set
	 */
	public void setArrears(double arrears) {
		this.arrears = arrears;
	}
	/**
	 * @param orderInfo the orderInfo to set
	 */
	public void setOrderInfo(ArrayList<QueryArrearsItem> orderInfo) {
		this.orderInfo = orderInfo;
	}
	/**
	 * @return the orderInfo
	 */
	public ArrayList<QueryArrearsItem> getOrderInfo() {
		// Never returns null: a missing list becomes an empty list stored in the field, so callers
		// can iterate without a check.
		if (orderInfo == null) {
			orderInfo = new ArrayList<>();
		}
		return orderInfo;
	}
	
	

}

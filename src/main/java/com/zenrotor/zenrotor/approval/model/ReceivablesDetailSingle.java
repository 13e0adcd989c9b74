/*
 * Serializable result object, extending BaseResult, that carries one receivables detail: contract
 * and settlement item lists, a receivables item list, the payer's name and phone, money totals, a
 * batch number and an order type. Every field is set and read through plain accessors with no
 * checks. The one exception is the receivables list, which its getter creates on demand.
 */
package com.zenrotor.zenrotor.approval.model;

import com.zenrotor.zenrotor.base.BaseResult;
import com.zenrotor.zenrotor.customer.model.ContractUriItem;
import com.zenrotor.zenrotor.customer.model.settlementUriItem;

import java.io.Serializable;
import java.util.ArrayList;

public class ReceivablesDetailSingle extends BaseResult implements Serializable{

	/**
	 * A fixed serialVersionUID keeps previously serialized instances readable as long as the field
	 * layout stays compatible.
	 */
	private static final long serialVersionUID = 5866268712137826082L;
	
	/**
	 * Unlike receivables, the contract and settlement getters return null until a setter supplies
	 * a list.
	 */
	private ArrayList<ContractUriItem> contract;
	private String cname;    //付款方
	private String cphone;   //付款单位联系方式
	public ArrayList<ContractUriItem> getContract() {
		return contract;
	}
	public void setContract(ArrayList<ContractUriItem> contract) {
		this.contract = contract;
	}
	private ArrayList<settlementUriItem> settlement;
	public ArrayList<settlementUriItem> getSettlement() {
		return settlement;
	}
	public void setSettlement(ArrayList<settlementUriItem> settlement) {
		this.settlement = settlement;
	}
	private ArrayList<ReceivablesDetailItemInfo> receivables;
	
	public ArrayList<ReceivablesDetailItemInfo> getReceivables() {
		// The list is created lazily on first read, so callers can iterate or add to it without a
		// null check. After setReceivables(null), the next get creates a fresh empty list.
		if(receivables ==null){
			receivables = new ArrayList<>();
		}
		return receivables;
	}
	public void setReceivables(ArrayList<ReceivablesDetailItemInfo> receivables) {
		this.receivables = receivables;
	}
	/**
	 * 总定金（或尾款）金额
	 */
	private double totalMoney;
	
	private int recNumber; //批次
	
	private double ordMoney;//应收金额
	/**
	 * Only the values 2 and 3 are documented. No setter validates the stored number, so any other
	 * int passes through unchanged.
	 */
	private int orderType;//2-定金  3-尾款
	
	
	public int getRecNumber() {
		return recNumber;
	}
	public void setRecNumber(int recNumber) {
		this.recNumber = recNumber;
	}
	public double getOrdMoney() {
		return ordMoney;
	}
	public void setOrdMoney(double ordMoney) {
		this.ordMoney = ordMoney;
	}
	public double getTotalMoney() {
		return totalMoney;
	}
	public void setTotalMoney(double totalMoney) {
		this.totalMoney = totalMoney;
	}
	public int getOrderType() {
		return orderType;
	}
	public void setOrderType(int orderType) {
		this.orderType = orderType;
	}
	public String getCname() {
		return cname;
	}
	public void setCname(String cname) {
		this.cname = cname;
	}
	public String getCphone() {
		return cphone;
	}
	public void setCphone(String cphone) {
		this.cphone = cphone;
	}
	
	
	
}

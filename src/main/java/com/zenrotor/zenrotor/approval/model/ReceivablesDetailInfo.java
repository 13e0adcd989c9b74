/*
 * Result record for a receivables detail view. It holds the individual receivable entries,
 * attached contract and settlement items, summary totals and the customer's name and phone. Only
 * getReceivables guards against null; contract and settlement come back exactly as set, possibly
 * null.
 */
package com.zenrotor.zenrotor.approval.model;

import com.zenrotor.zenrotor.base.BaseResult;
import com.zenrotor.zenrotor.customer.model.ContractUriItem;
import com.zenrotor.zenrotor.customer.model.settlementUriItem;

import java.io.Serializable;
import java.util.ArrayList;

public class ReceivablesDetailInfo extends  BaseResult implements Serializable {
    private static final long serialVersionUID=5866268712137827159L;
    //	避免序列号版本不同
    private ArrayList<ReceivablesDetailItemInfo> receivables;
    private ArrayList<ContractUriItem> contract;
    private ArrayList<settlementUriItem> settlement;
    private int  recNumber; //合计申请次数
    /**
     * The totals here are doubles, unlike the string amounts in ApprovalInfo, so the caller must
     * format them for display.
     */
    private double  ordMoney; //合计应收
    private double  totalMoney; //合计实收
    private String cname;  //客户姓名
    private String cphone; //客户电话
    private int orderType ;//收款类型 ;收款0收款1退款2完成订单';
	
	public ArrayList<ContractUriItem> getContract() {
		return contract;
	}
	public void setContract(ArrayList<ContractUriItem> contract) {
		this.contract = contract;
	}
	public ArrayList<settlementUriItem> getSettlement() {
		return settlement;
	}
	public void setSettlement(ArrayList<settlementUriItem> settlement) {
		this.settlement = settlement;
	}

	/**
	 * Lazily creates and keeps an empty list, so callers can iterate without a null check.
	 * setReceivables(null) brings the lazy creation back.
	 */
	public ArrayList<ReceivablesDetailItemInfo> getReceivables() {
		if(receivables==null){
			this.receivables=new ArrayList<ReceivablesDetailItemInfo>();
			
		}
		return receivables;
	}
	public void setReceivables(ArrayList<ReceivablesDetailItemInfo> receivables) {
		this.receivables = receivables;
	}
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

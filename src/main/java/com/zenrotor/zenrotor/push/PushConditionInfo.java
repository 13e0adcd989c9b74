/*
 * Condition block nested in PushInfo. When a tapped notification starts a home screen fresh, only
 * storeID, storeName and clientID are lifted out as separate extras; the rest travels inside the
 * serialized PushInfo.
 */
package com.zenrotor.zenrotor.push;

import java.io.Serializable;

public class PushConditionInfo implements Serializable{

	private static final long serialVersionUID = 5866268712137826056L;

	/**
	 * The receiver picks screens from the saved UserInfo role, not from this one.
	 */
	private int role;//身份
	/**
	 * These three may be null; the receiver puts them into the intent unchanged.
	 */
	private String storeID;
	private String clientID;
	private String storeName;
	/**
	 * afterState and role default to 0 when unset, while the string fields stay null.
	 */
	private int afterState;
	private String orderusername;
	private String serialNumber;

	public String getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	public String getOrderusername() {
		return orderusername;
	}

	public void setOrderusername(String orderusername) {
		this.orderusername = orderusername;
	}

	public int getAfterState() {
		return afterState;
	}

	public void setAfterState(int afterState) {
		this.afterState = afterState;
	}

	public String getStoreName() {
		return storeName;
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}

	public String getClientID() {
		return clientID;
	}

	public void setClientID(String clientID) {
		this.clientID = clientID;
	}

	public String getStoreID() {
		return storeID;
	}

	public void setStoreID(String storeID) {
		this.storeID = storeID;
	}

	//	0:boss,1:店长,2:员工,3:售后安装,4:设计师,5:CEO

	public int getRole() {
		return role;
	}

	public void setRole(int role) {
		this.role = role;
	}
	
	public String getOrderno() {
		return orderno;
	}

	public void setOrderno(String orderno) {
		this.orderno = orderno;
	}

	/**
	 * These order fields work like the others: plain strings that stay null until set.
	 */
	private String orderno;
	private String afterOrderno;
	
	public String getAfterOrderno() {
		return afterOrderno;
	}

	public void setAfterOrderno(String afterOrderno) {
		this.afterOrderno = afterOrderno;
	}

	public String getOrderType() {
		return orderType;
	}

	public void setOrderType(String orderType) {
		this.orderType = orderType;
	}

	private String orderType;
	
}

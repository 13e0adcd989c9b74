package com.zenrotor.zenrotor.customer.model;

import com.zenrotor.zenrotor.base.BaseResult;

import java.io.Serializable;

/**
 * Holds two picture addresses; it extends BaseResult and is also Serializable.
 */
public class settlementUriItem extends BaseResult implements Serializable{
	/**
	 * Changing the fields without updating this id can break reading older serialized data.
	 */
	private static final long serialVersionUID = 5866268712137826047L;
	
	private String  settlementUrl;
	/**
	 * Stored apart from settlementUrl; both can be null.
	 */
	private String  settlementUrlBig;
	/**
	 * @return the settlementUrl
	 */
	public String getSettlementUrl() {
		return settlementUrl;
	}
	/**
	 * @param settlementUrl the settlementUrl to set
	 */
	public void setSettlementUrl(String settlementUrl) {
		this.settlementUrl = settlementUrl;
	}
	/**
	 * @return the settlementUrlBig
	 */
	public String getSettlementUrlBig() {
		return settlementUrlBig;
	}
	/**
	 * @param settlementUrlBig the settlementUrlBig to set
	 */
	public void setSettlementUrlBig(String settlementUrlBig) {
		this.settlementUrlBig = settlementUrlBig;
	}
	
	

}

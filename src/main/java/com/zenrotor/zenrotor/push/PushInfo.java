/*
 * Serializable form of the notification-tap EXTRA JSON. The receiver puts the whole object into
 * the "pushInfo" extra, so which fields matter is up to the screen that reads it.
 */
package com.zenrotor.zenrotor.push;

import java.io.Serializable;

public class PushInfo implements Serializable{

	/**
	 * Kept fixed so a PushInfo passed between screens deserializes against the same class shape.
	 */
	private static final long serialVersionUID = 5866268712137826057L;

	/**
	 * May be null; the receiver checks it before copying store and client fields out.
	 */
	private PushConditionInfo condition;
	private String orderno;
	private String clientID;
	private String storeID;

	private String and_method;
	private String ios_method;

	/**
	 * noticeType and messageType default to 0 when the payload omits them.
	 */
	private int noticeType;

	private int messageType;

	private String unionID;
	
	public String getUnionID() {
		return unionID;
	}

	public void setUnionID(String unionID) {
		this.unionID = unionID;
	}

	public String getOrderno() {
		return orderno;
	}

	public void setOrderno(String orderno) {
		this.orderno = orderno;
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

	public String getAnd_method() {
		return and_method;
	}

	public void setAnd_method(String and_method) {
		this.and_method = and_method;
	}

	public String getIos_method() {
		return ios_method;
	}

	public void setIos_method(String ios_method) {
		this.ios_method = ios_method;
	}

	public int getNoticeType() {
		return noticeType;
	}

	public void setNoticeType(int noticeType) {
		this.noticeType = noticeType;
	}

	public int getMessageType() {
		return messageType;
	}

	public void setMessageType(int messageType) {
		this.messageType = messageType;
	}

	public PushConditionInfo getCondition() {
		return condition;
	}

	public void setCondition(PushConditionInfo condition) {
		this.condition = condition;
	}
	
}

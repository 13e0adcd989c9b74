/*
 * Serializable holder for one received message. It pairs an int id with string fields for the
 * message and approval numbers, text, avatar URL, client, order, store, date, approver level and
 * approver name. Every accessor stores and returns values as given, with no parsing or checks. For
 * example, the date stays text, and msgNumber may legitimately be empty for approval messages.
 */
package com.zenrotor.zenrotor.approval.model;

import java.io.Serializable;

public class ReceiveMessageInfo implements Serializable {

	
	/**
	 * The field is never read in code, only by Java serialization through reflection, so the
	 * unused warning is suppressed.
	 */
	@SuppressWarnings("unused")
	private static final long serialVersionUID = 5866263712137827159L;
	private int id;//消息Id
	private String msgNumber;//消息编号，审批消息为空，问题消息有编号
	private String serialNumber;//审批流水号
	private String message;//审批消息
	private String imageUrl;//头像url
	private String clientID;//客户Id
	private String orderno;//订单编号
	private String storeID;//门店编号
	private String creDate;//日期
	private String prename;//审批级别
	private String preusername;//审批人姓名
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getMsgNumber() {
		return msgNumber;
	}
	public void setMsgNumber(String msgNumber) {
		this.msgNumber = msgNumber;
	}
	public String getSerialNumber() {
		return serialNumber;
	}
	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public String getImageUrl() {
		return imageUrl;
	}
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	public String getClientID() {
		return clientID;
	}
	public void setClientID(String clientID) {
		this.clientID = clientID;
	}
	public String getOrderno() {
		return orderno;
	}
	public void setOrderno(String orderno) {
		this.orderno = orderno;
	}
	public String getStoreID() {
		return storeID;
	}
	public void setStoreID(String storeID) {
		this.storeID = storeID;
	}
	public String getCreDate() {
		return creDate;
	}
	public void setCreDate(String creDate) {
		this.creDate = creDate;
	}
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
	
	
	
}

/*
 * Target type for the custom-message EXTRA JSON that the receiver parses. passthroughType chooses
 * which broadcast is sent, and the other fields fill that broadcast's extras, each branch reading
 * only its own few. The defaults below apply to any field the payload leaves out.
 */
package com.zenrotor.zenrotor.push;

import com.zenrotor.zenrotor.login.model.ClientInfo;
import com.zenrotor.zenrotor.store.model.StoreInfo;

import java.io.Serializable;

public class PushBundleInfo implements Serializable{


    private static final long serialVersionUID = 5866268712137826034L;

	private String storeID;
	
	private ClientInfo clientInfo;
	private StoreInfo storeInfo;
	private String username;
	/**
	 * -1 marks a money type the payload did not set; it is passed on unchanged in the pay-type
	 * broadcast.
	 */
	private int moneyType = -1;
	/**
	 * The same -1 default applies to the totalType sent in the integral broadcast.
	 */
	private int totalType = -1;
	/**
	 * Prompt and note content default to empty strings, so the remind, union and notice broadcasts
	 * carry "" rather than null when the payload lacks them.
	 */
	private String prompt = "";
	private int orderPer = 0;
	private String noteContent = "";
	private String unionName;
	/**
	 * bnumber, snumber, staTime, endTime and days are read only by the type 12 event broadcast;
	 * any that are missing arrive as 0.
	 */
	private int bnumber;
	private int snumber;
	private long staTime;
	private long endTime;
	private int days;

	/**
	 * A missing passthroughType defaults to 0, which sends the affair broadcast.
	 */
	private int passthroughType;

	public ClientInfo getClientInfo() {
		return clientInfo;
	}

	public void setClientInfo(ClientInfo clientInfo) {
		this.clientInfo = clientInfo;
	}

	public String getUnionName() {
		return unionName;
	}

	public void setUnionName(String unionName) {
		this.unionName = unionName;
	}

	public int getBnumber() {
		return bnumber;
	}

	public void setBnumber(int bnumber) {
		this.bnumber = bnumber;
	}

	public long getStaTime() {
		return staTime;
	}

	public void setStaTime(long staTime) {
		this.staTime = staTime;
	}

	public int getDays() {
		return days;
	}

	public void setDays(int days) {
		this.days = days;
	}

	public int getSnumber() {
		return snumber;
	}

	public void setSnumber(int snumber) {
		this.snumber = snumber;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public String getNoteContent() {
		return noteContent;
	}

	public void setNoteContent(String noteContent) {
		this.noteContent = noteContent;
	}

	public StoreInfo getStoreInfo() {
		return storeInfo;
	}

	public void setStoreInfo(StoreInfo storeInfo) {
		this.storeInfo = storeInfo;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public int getOrderPer() {
		return orderPer;
	}

	public void setOrderPer(int orderPer) {
		this.orderPer = orderPer;
	}

	public String getPrompt() {
		return prompt;
	}

	public void setPrompt(String prompt) {
		this.prompt = prompt;
	}

	public int getTotalType() {
		return totalType;
	}

	public void setTotalType(int totalType) {
		this.totalType = totalType;
	}

	public int getMoneyType() {
		return moneyType;
	}

	public void setMoneyType(int moneyType) {
		this.moneyType = moneyType;
	}

	public String getStoreID() {
		return storeID;
	}

	public void setStoreID(String storeID) {
		this.storeID = storeID;
	}

	public int getPassthroughType() {
		return passthroughType;
	}

	public void setPassthroughType(int passthroughType) {
		this.passthroughType = passthroughType;
	}
	
}

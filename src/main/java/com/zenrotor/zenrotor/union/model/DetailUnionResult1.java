/*
 * Holds the detail of one union activity, with a promptMsg text field beside the counters, time
 * strings, brand and store lists, notice and pictures, and keeps a nested activity list whose
 * entries are DetailUnionResult rather than this class. All state sits in plain fields behind
 * getters and setters with no validation. Only getStoreInfo changes state on read, creating an
 * empty list when the field is null. getBrands, getPictures and getActivity return whatever was
 * set, which is null until a setter runs.
 */
package com.zenrotor.zenrotor.union.model;

import com.zenrotor.zenrotor.base.BaseResult;
import com.zenrotor.zenrotor.store.model.BrandInfo;
import com.zenrotor.zenrotor.store.model.StoreInfo;

import java.io.Serializable;
import java.util.ArrayList;

public class DetailUnionResult1 extends BaseResult implements Serializable {

	/**
	 * Java serialization stream version; a serialized form carrying a different value fails to
	 * deserialize with an InvalidClassException.
	 */
	private static final long serialVersionUID = 5866268712137826075L;
	private String activityID;
	private String unionID;
	private int snumber;
	private int bnumber;
	private String unionName;
	private String president;
	private String phone;
	private String staTime;
	private String endTime;
	private int actState;
	private ArrayList<BrandInfo> brands;
	private ArrayList<StoreInfo> storeInfo;
	private int recState;
	private String recphone;
	private String today;
	private String promptMsg;
	/**
	 * Starts at -1 so an object whose type was never set can be told apart from one set to 0.
	 */
	private int type = -1;

	/**
	 * Typed as DetailUnionResult, not DetailUnionResult1, so nested entries have no promptMsg
	 * field.
	 */
	private ArrayList<DetailUnionResult> activity;
	private int ishave;// 是否有公告
	private ArrayList<EventNoticeImageItem> pictures;
	private String notice;// 公告内容

	public String getNotice() {
		return notice;
	}

	public void setNotice(String notice) {
		this.notice = notice;
	}

	/**
	 * @return the pictures
	 */
	public ArrayList<EventNoticeImageItem> getPictures() {
		return pictures;
	}

	/**
	 * @param pictures
	 *            the pictures to set
	 */
	public void setPictures(ArrayList<EventNoticeImageItem> pictures) {
		this.pictures = pictures;
	}

	public String getPromptMsg() {
		return promptMsg;
	}

	public void setPromptMsg(String promptMsg) {
		this.promptMsg = promptMsg;
	}

	/**
	 *
	 * 是否有不为说明 1、有 0、没有
	 */
	public int getIshave() {
		return ishave;
	}

	public void setIshave(int ishave) {
		this.ishave = ishave;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getActivityID() {
		return activityID;
	}

	public void setActivityID(String activityID) {
		this.activityID = activityID;
	}

	public int getSnumber() {
		return snumber;
	}

	public void setSnumber(int snumber) {
		this.snumber = snumber;
	}

	public int getBnumber() {
		return bnumber;
	}

	public void setBnumber(int bnumber) {
		this.bnumber = bnumber;
	}

	/**
	 * @return the activity
	 */
	public ArrayList<DetailUnionResult> getActivity() {
		return activity;
	}

	/**
	 * @param activity
	 *            the activity to set
	 */
	public void setActivity(ArrayList<DetailUnionResult> activity) {
		this.activity = activity;
	}

	public String getUnionID() {
		return unionID;
	}

	public void setUnionID(String unionID) {
		this.unionID = unionID;
	}

	public String getUnionName() {
		return unionName;
	}

	public void setUnionName(String unionName) {
		this.unionName = unionName;
	}

	public String getPresident() {
		return president;
	}

	public void setPresident(String president) {
		this.president = president;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getStaTime() {
		return staTime;
	}

	public void setStaTime(String staTime) {
		this.staTime = staTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public int getActState() {
		return actState;
	}

	public void setActState(int actState) {
		this.actState = actState;
	}

	public ArrayList<BrandInfo> getBrands() {
		// No lazy creation here, unlike getStoreInfo, so callers must check for null before
		// iterating.
		return brands;
	}

	public void setBrands(ArrayList<BrandInfo> brands) {
		this.brands = brands;
	}

	public ArrayList<StoreInfo> getStoreInfo() {
		// Replaces a null field with a new empty list and keeps it, so callers can add to the
		// result and see those additions on later reads.
		if (storeInfo == null) {
			storeInfo = new ArrayList<StoreInfo>();
		}
		return storeInfo;
	}

	public void setStoreInfo(ArrayList<StoreInfo> storeInfo) {
		// Stores the caller's list itself; setting null lasts only until the next getStoreInfo
		// call creates a fresh empty list.
		this.storeInfo = storeInfo;
	}

	public int getRecState() {
		return recState;
	}

	public void setRecState(int recState) {
		this.recState = recState;
	}

	public String getRecphone() {
		return recphone;
	}

	public void setRecphone(String recphone) {
		this.recphone = recphone;
	}

	public String getToday() {
		return today;
	}

	public void setToday(String today) {
		this.today = today;
	}

}

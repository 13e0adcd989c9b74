/*
 * Holds one activity record as plain mutable state on top of BaseResult: text fields, int counters
 * and states, and two lists of brand and store entries, each read and written only through its own
 * getter and setter. No method checks or derives a value, so whatever a caller sets is returned
 * unchanged. Unset reference fields stay null and unset int fields stay 0.
 */
package com.zenrotor.zenrotor.union.model;

import com.zenrotor.zenrotor.base.BaseResult;
import com.zenrotor.zenrotor.store.model.BrandInfo;
import com.zenrotor.zenrotor.store.model.StoreInfo;

import java.io.Serializable;
import java.util.ArrayList;

public class ActivityItemInfo extends BaseResult implements Serializable{

	/**
	 * Fixed stream version for Java serialization; a serialized form carrying a different value
	 * fails to deserialize with an InvalidClassException.
	 */
	private static final long serialVersionUID = 5866268712137826077L;
	private String activityID;
	private String unionName;
	private String president;
	private String phone;
	private String staTime;
	private String endTime;
	private int actState;
	/**
	 * getBrands returns this reference exactly as stored, so it is null until setBrands is called
	 * and callers must check it before iterating.
	 */
	private ArrayList<BrandInfo> brands;
	private ArrayList<StoreInfo> storeInfo;
	private int recState;
	private String recphone;
	private String today;
	private int snumber;
	private int bnumber;
	public String getActivityID() {
		return activityID;
	}
	public void setActivityID(String activityID) {
		this.activityID = activityID;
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
		return brands;
	}
	/**
	 * Stores the caller's list itself rather than a copy, so later changes to that list show
	 * through getBrands.
	 */
	public void setBrands(ArrayList<BrandInfo> brands) {
		this.brands = brands;
	}
	public ArrayList<StoreInfo> getStoreInfo() {
		return storeInfo;
	}
	public void setStoreInfo(ArrayList<StoreInfo> storeInfo) {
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
}

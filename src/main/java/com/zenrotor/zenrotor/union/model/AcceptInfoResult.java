package com.zenrotor.zenrotor.union.model;

import com.zenrotor.zenrotor.base.BaseResult;

/**
 * Result holding counts and a rate; all fields are primitives, so an unset field reads as 0 or
 * 0.0, never null.
 */
public class AcceptInfoResult extends BaseResult {

	private int totalNumber;
	private int isSignNumber;
	/**
	 * Stored as given; no range is enforced here, and nothing ties it to the two counts above.
	 */
	private double monoRate;
	private int brandNumber;
	/**
	 * @return the totalnumber
	 */
	public int getTotalNumber() {
		return totalNumber;
	}
	/**
	 * @param totalnumber the totalnumber to set
	 */
	public void setTotalNumber(int totalnumber) {
		this.totalNumber = totalnumber;
	}
	/**
	 * @return the isSignNumber
	 */
	public int getIsSignNumber() {
		return isSignNumber;
	}
	/**
	 * @param isSignNumber the isSignNumber to set
	 */
	public void setIsSignNumber(int isSignNumber) {
		this.isSignNumber = isSignNumber;
	}
	/**
	 * @return the monoRate
	 */
	public double getMonoRate() {
		return monoRate;
	}
	/**
	 * @param monoRate the monoRate to set
	 */
	public void setMonoRate(double monoRate) {
		this.monoRate = monoRate;
	}
	/**
	 * @return the brandNumber
	 */
	public int getBrandNumber() {
		return brandNumber;
	}
	/**
	 * @param brandNumber the brandNumber to set
	 */
	public void setBrandNumber(int brandNumber) {
		this.brandNumber = brandNumber;
	}
}

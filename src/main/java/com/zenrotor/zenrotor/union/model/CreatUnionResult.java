package com.zenrotor.zenrotor.union.model;

import com.zenrotor.zenrotor.base.BaseResult;

/**
 * Only adds the union ID returned on creation.
 */
public class CreatUnionResult extends BaseResult {
	/**
	 * Null until set.
	 */
	private String unionID;

	/**
	 * @return the unionID
	 */
	public String getUnionID() {
		return unionID;
	}

	/**
	 * @param unionID
	 *            the unionID to set
	 */
	public void setUnionID(String unionID) {
		this.unionID = unionID;
	}
}

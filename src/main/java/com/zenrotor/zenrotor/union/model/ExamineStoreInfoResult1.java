package com.zenrotor.zenrotor.union.model;

import com.zenrotor.zenrotor.base.BaseResult;

/**
 * Same single flag as ExamineStoreInfoResult, and it also reads 0 when unset.
 */
public class ExamineStoreInfoResult1 extends BaseResult {

	private int isSetBrand;

	/**
	 * @return the isSetBrand
	 */
	public int getIsSetBrand() {
		return isSetBrand;
	}

	/**
	 * @param isSetBrand
	 *            the isSetBrand to set
	 */
	public void setIsSetBrand(int isSetBrand) {
		this.isSetBrand = isSetBrand;
	}

}

package com.zenrotor.zenrotor.union.model;

import com.zenrotor.zenrotor.base.BaseResult;

/**
 * Only adds one flag, which reads 0 when unset.
 */
public class ExamineStoreInfoResult extends BaseResult {

	/**
	 * No value range is checked here.
	 */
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

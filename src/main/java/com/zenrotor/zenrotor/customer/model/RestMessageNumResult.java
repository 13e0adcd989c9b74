package com.zenrotor.zenrotor.customer.model;

import com.zenrotor.zenrotor.base.BaseResult;

/**
 * Wraps one count on top of the BaseResult fields.
 */
public class RestMessageNumResult extends BaseResult {

	/**
	 * Defaults to 0 when the value is absent.
	 */
	private int restMessageNum;
	
	/**
	 * @return the restMessageNum
	 */
	public int getRestMessageNum() {
		return restMessageNum;
	}

	/**
	 * @param restMessageNum the restMessageNum to set
	 */
	public void setRestMessageNum(int restMessageNum) {
		this.restMessageNum = restMessageNum;
	}

}

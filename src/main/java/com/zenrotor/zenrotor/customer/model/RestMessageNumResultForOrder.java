package com.zenrotor.zenrotor.customer.model;

import com.zenrotor.zenrotor.base.BaseResult;

/**
 * Same shape as RestMessageNumResult, kept as its own type.
 */
public class RestMessageNumResultForOrder extends BaseResult {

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

package com.zenrotor.zenrotor.union.model;

import com.zenrotor.zenrotor.base.BaseResult;

/**
 * One invitation record; the two strings stay null until set.
 */
public class FindAlreadyInviteItem extends BaseResult {
	private String recname;
	/**
	 * Reads 0 when unset, so 0 cannot tell an unset state from an explicit one.
	 */
	private int recState;
	private String recphone;

	/**
	 * @return the recname
	 */
	public String getRecname() {
		return recname;
	}

	/**
	 * @param recname
	 *            the recname to set
	 */
	public void setRecname(String recname) {
		this.recname = recname;
	}

	/**
	 * @return the recState
	 */
	public int getRecState() {
		return recState;
	}

	/**
	 * @param recState
	 *            the recState to set
	 */
	public void setRecState(int recState) {
		this.recState = recState;
	}

	/**
	 * @return the recphone
	 */
	public String getRecphone() {
		return recphone;
	}

	/**
	 * @param recphone
	 *            the recphone to set
	 */
	public void setRecphone(String recphone) {
		this.recphone = recphone;
	}

}

/*
 * Holds the error code and message that every backend result type inherits, 0 meaning success.
 */
package com.zenrotor.zenrotor.base;

import java.io.Serializable;

/**
 * Common part of every backend answer: errcode 0 means success, anything else carries a message in errmsg.
 */
public class BaseResult implements Serializable {

	private static final long serialVersionUID = 1L;
	private int errcode;
	private String errmsg;

	public int getErrcode() {
		return errcode;
	}

	public void setErrcode(int errcode) {
		this.errcode = errcode;
	}

	public String getErrmsg() {
		return errmsg;
	}

	public void setErrmsg(String errmsg) {
		this.errmsg = errmsg;
	}
}

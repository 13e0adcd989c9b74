/*
 * Response holder that adds a list of points entries to the fields of BaseResult. Being
 * Serializable lets the whole object be written out and read back.
 */
package com.zenrotor.zenrotor.performance.model;

import com.zenrotor.zenrotor.base.BaseResult;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * 积分详情（totalRecord!detailTotalRecord）: one person's points entries for the period; cached
 * in ACache, hence Serializable.
 */
public class IntegralDetailResult extends BaseResult implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Null until set; no empty list is provided by default.
	 */
	private ArrayList<IntegralDetailItem> data;

	public ArrayList<IntegralDetailItem> getData() {
		return data;
	}

	public void setData(ArrayList<IntegralDetailItem> data) {
		this.data = data;
	}
}

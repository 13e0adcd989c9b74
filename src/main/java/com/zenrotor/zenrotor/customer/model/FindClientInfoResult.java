/*
 * Result carrying a queryedDate long and a list of FindClientInfoItem entries. getData never
 * returns null. When no list is set, including after setData(null), it creates an empty list and
 * stores it, so items added to the returned list stay in the result.
 */
package com.zenrotor.zenrotor.customer.model;

import com.zenrotor.zenrotor.base.BaseResult;

import java.io.Serializable;
import java.util.ArrayList;

public class FindClientInfoResult extends BaseResult implements Serializable {

	private static final long serialVersionUID = 5866268712137826083L;
	private long queryedDate;
private ArrayList<FindClientInfoItem> data;
	public long getQueryedDate() {
		return queryedDate;
	}
	public void setQueryedDate(long queryedDate) {
		this.queryedDate = queryedDate;
	}
	public ArrayList<FindClientInfoItem> getData() {
		if (data == null)
			data = new ArrayList<FindClientInfoItem>();
		return data;
	}
	public void setData(ArrayList<FindClientInfoItem> data) {
		this.data = data;
	}
}

/*
 * Groups one store's name with the day's points of its staff. It extends BaseResult, so it also
 * carries that class's fields.
 */
package com.zenrotor.zenrotor.performance.model;

import com.zenrotor.zenrotor.base.BaseResult;
import java.io.Serializable;
import java.util.List;

/**
 * One store's group in the day's points (an element of ViewPointsResultAll's data).
 */
public class ViewPointsResult extends BaseResult implements Serializable {

	private static final long serialVersionUID = 1L;

	private String storeName;//门店名称
	/**
	 * Null until set; each element is a ViewPointsItem with its own detail list.
	 */
	private List<ViewPointsItem> detail;//门店员工的当日积分

	public String getStoreName() {
		return storeName;
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}

	public List<ViewPointsItem> getDetail() {
		return detail;
	}

	public void setDetail(List<ViewPointsItem> detail) {
		this.detail = detail;
	}
}

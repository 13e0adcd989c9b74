/*
 * Wraps a List of ViewPointsResult under data, with a fixed serialVersionUID so the serialized
 * form stays compatible while the fields keep their shape.
 */
package com.zenrotor.zenrotor.performance.model;

import com.zenrotor.zenrotor.base.BaseResult;

import java.io.Serializable;
import java.util.List;

/**
 * 查看积分 请求结果
 *
 */
public class ViewPointsResultAll extends BaseResult implements Serializable {

	private static final long serialVersionUID = 5866268712137826044L;
	
	private List<ViewPointsResult> data;

	public List<ViewPointsResult> getData() {
		return data;
	}

	public void setData(List<ViewPointsResult> data) {
		this.data = data;
	}
}

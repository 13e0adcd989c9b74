/*
 * Response wrapper that adds a list of OrderOutputGoodInfo records, held in data, to what
 * BaseResult carries; data may be null.
 */
package com.zenrotor.zenrotor.customer.model;

import com.zenrotor.zenrotor.base.BaseResult;

import java.util.List;

public class OrderOutputGoodInfoResult extends BaseResult {
    private List<OrderOutputGoodInfo> data;

    public List<OrderOutputGoodInfo> getData() {
        return data;
    }

    public void setData(List<OrderOutputGoodInfo> data) {
        this.data = data;
    }
}

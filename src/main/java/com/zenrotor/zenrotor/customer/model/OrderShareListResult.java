/*
 * Holds the order's share records; setData replaces the list wholesale, and getData fills in and
 * keeps an empty list, so callers never branch on a missing field.
 */
package com.zenrotor.zenrotor.customer.model;

import com.zenrotor.zenrotor.base.BaseResult;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 订单分享记录列表(orderInfo!orderShareList)的返回结果。
 */
public class OrderShareListResult extends BaseResult implements Serializable {

    private static final long serialVersionUID = 5866268712137826111L;
    private ArrayList<OrderShareListItem> data;

    /**
     * Never returns null: a missing list becomes an empty one kept in the field.
     */
    public ArrayList<OrderShareListItem> getData() {
        if (data == null)
            data = new ArrayList<OrderShareListItem>();
        return data;
    }

    public void setData(ArrayList<OrderShareListItem> data) {
        this.data = data;
    }
}

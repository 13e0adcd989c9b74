/*
 * Holds the per-status order totals for the customer home as a list of OrderTotalInfo; it is
 * Serializable with a fixed UID, so a stored copy keeps reading back after the app is rebuilt.
 */
package com.zenrotor.zenrotor.customer.model;

import com.zenrotor.zenrotor.base.BaseResult;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 客户首页各状态订单统计(orderInfo!orderinfoTotal)的返回结果；缓存在 ACache 里。
 */
public class OrderTotalResult extends BaseResult implements Serializable {

    private static final long serialVersionUID = 5866268712137826112L;
    private ArrayList<OrderTotalInfo> data;

    /**
     * Never returns null: a missing list becomes an empty one kept in the field.
     */
    public ArrayList<OrderTotalInfo> getData() {
        if (data == null)
            data = new ArrayList<OrderTotalInfo>();
        return data;
    }

    public void setData(ArrayList<OrderTotalInfo> data) {
        this.data = data;
    }
}

/*
 * Generic order list page shared by several list requests; getData lazily replaces a null field
 * with an empty list and keeps it, so items added through the returned list stay in this result.
 */
package com.zenrotor.zenrotor.customer.model;

import com.zenrotor.zenrotor.base.BaseResult;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 订单(客户)列表的返回结果，多个列表接口共用；首页缓存在 ACache 里。
 */
public class OrderListResult extends BaseResult implements Serializable {

    private static final long serialVersionUID = 5866268712137826109L;
    private ArrayList<OrderListItemInfo> data;

    /**
     * Never returns null: a missing list becomes an empty one kept in the field.
     */
    public ArrayList<OrderListItemInfo> getData() {
        if (data == null)
            data = new ArrayList<OrderListItemInfo>();
        return data;
    }

    public void setData(ArrayList<OrderListItemInfo> data) {
        this.data = data;
    }
}

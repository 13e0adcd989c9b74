/*
 * Duplicates OrderListResult's fields and null-to-empty getter under a separate type, so the
 * handled list's answers can be told apart from other order lists by class alone.
 */
package com.zenrotor.zenrotor.customer.model;

import com.zenrotor.zenrotor.base.BaseResult;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 设计师订单列表(orderInfo!findDesignOrder)中"已处理"一页的返回结果：与 OrderListResult 同形，
 * 另一个类型只为让事件只到已处理列表。
 */
public class OrderListResultHandle extends BaseResult implements Serializable {

    private static final long serialVersionUID = 5866268712137826110L;
    private ArrayList<OrderListItemInfo> data;

    /**
     * Never returns null: a missing list becomes an empty one kept in the field.
     */
    public ArrayList<OrderListItemInfo> getData() {
        // The empty list is stored, not just returned, so repeated calls yield the same instance.
        if (data == null)
            data = new ArrayList<OrderListItemInfo>();
        return data;
    }

    public void setData(ArrayList<OrderListItemInfo> data) {
        this.data = data;
    }
}

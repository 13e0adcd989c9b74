/*
 * Same shape as OrderListAfterResult, kept as its own class so that code dispatching on the result
 * type can tell the two apart; the getter lazily installs an empty list in the field.
 */
package com.zenrotor.zenrotor.customer.model;

import com.zenrotor.zenrotor.base.BaseResult;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 售后订单列表(afterOrder!queryAfterOrder, afterType 1)的返回结果，搜索页专用：与 OrderListAfterResult
 * 同形，另一个类型只为让事件只到搜索页。
 */
public class OrderListAfterResult1 extends BaseResult implements Serializable {

    private static final long serialVersionUID = 5866268712137826108L;
    private ArrayList<OrderListItemInfo> data;

    /**
     * Never returns null: a missing list becomes an empty one kept in the field.
     */
    public ArrayList<OrderListItemInfo> getData() {
        if (data == null)
            data = new ArrayList<OrderListItemInfo>();
        return data;
    }

    /**
     * After null is set here, the next getData hands back a new empty list.
     */
    public void setData(ArrayList<OrderListItemInfo> data) {
        this.data = data;
    }
}

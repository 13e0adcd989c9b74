/*
 * Holds one page of after-sales order items beside BaseResult's fields; because it is
 * Serializable, writing it out also requires the OrderListItemInfo elements to be Serializable.
 */
package com.zenrotor.zenrotor.customer.model;

import com.zenrotor.zenrotor.base.BaseResult;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 售后订单列表(afterOrder!queryAfterOrder)的返回结果；首页缓存在 ACache 里。
 */
public class OrderListAfterResult extends BaseResult implements Serializable {

    /**
     * Changing this value makes previously serialized copies fail to read back.
     */
    private static final long serialVersionUID = 5866268712137826107L;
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

/*
 * Holds two order counts and a list of OrderShareListItem rows in a BaseResult answer. Both counts
 * start at -1, so a screen can tell an unset count from a real zero. The list getter never returns
 * null.
 */
package com.zenrotor.zenrotor.union.model;

import com.zenrotor.zenrotor.base.BaseResult;
import com.zenrotor.zenrotor.customer.model.OrderShareListItem;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 我推荐的订单；两个总数缺省为 -1（不显示）
 */
public class PushOrderListResult extends BaseResult implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Keeps -1 if the answer never sets it; a default of 0 could not be told apart from "no
     * orders".
     */
    private int totalNumber = -1;//推单总数
    private int successNumber = -1;//成功签单数
    /**
     * Null until set or first read through getOrderInfo.
     */
    private ArrayList<OrderShareListItem> orderInfo;

    public int getTotalNumber() {
        return totalNumber;
    }

    public void setTotalNumber(int totalNumber) {
        this.totalNumber = totalNumber;
    }

    public int getSuccessNumber() {
        return successNumber;
    }

    public void setSuccessNumber(int successNumber) {
        this.successNumber = successNumber;
    }

    /**
     * Never null: a missing list is replaced by an empty one that is kept, so adds go into this object.
     */
    public ArrayList<OrderShareListItem> getOrderInfo() {
        if (orderInfo == null) {
            orderInfo = new ArrayList<>();
        }
        return orderInfo;
    }

    public void setOrderInfo(ArrayList<OrderShareListItem> orderInfo) {
        this.orderInfo = orderInfo;
    }
}

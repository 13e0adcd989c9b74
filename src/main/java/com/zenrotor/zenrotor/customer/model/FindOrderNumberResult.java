/*
 * Adds the matching-order count to BaseResult's fields; because it is a primitive int, it reads 0
 * until set and is never null.
 */
package com.zenrotor.zenrotor.customer.model;

import com.zenrotor.zenrotor.base.BaseResult;

/**
 * 按筛选条件统计订单条数(orderInfo!findOrderNumber)的返回结果。
 */
public class FindOrderNumberResult extends BaseResult {

    private int number;     //符合条件的订单总数

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }
}

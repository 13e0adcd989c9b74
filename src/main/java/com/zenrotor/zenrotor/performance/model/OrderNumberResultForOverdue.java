/*
 * BaseResult subclass reporting overdue orders as a 0/1 flag and a count, with plain accessors.
 * Nothing keeps the two values in step, so a flag of 1 with a count of 0 is not rejected.
 */
package com.zenrotor.zenrotor.performance.model;

import com.zenrotor.zenrotor.base.BaseResult;

public class OrderNumberResultForOverdue extends BaseResult {
    private int isread; //是否有逾期的订单 0： 没有 1：有
    private int unreadNum; //逾期的订单条目 没有则为0

    public OrderNumberResultForOverdue() {
    }

    public int getIsread() {
        return isread;
    }

    public void setIsread(int isread) {
        this.isread = isread;
    }

    public int getUnreadNum() {
        return unreadNum;
    }

    public void setUnreadNum(int unreadNum) {
        this.unreadNum = unreadNum;
    }
}

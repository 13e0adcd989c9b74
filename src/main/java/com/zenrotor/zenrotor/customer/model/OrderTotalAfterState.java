/*
 * Holds one after-sale tally row inside OrderTotalInfo: the number of orders in one after-sale
 * state, plus read and unread figures.
 */
package com.zenrotor.zenrotor.customer.model;

import java.io.Serializable;

public class OrderTotalAfterState implements Serializable {

    private static final long serialVersionUID = 5866268712134826002L;

    private int unreadNum;//未读
    /**
     * Primitive int, unlike the Integer isread in OrderTotalInfo, so a missing value reads 0
     * (unread) instead of defaulting to 1.
     */
    private int isread;//是否已读(0未读1已读)
    private int afterState;//售后状态（0：处理中 1：完结）
    private int order_num;//数量

    public int getUnreadNum() {
        return unreadNum;
    }

    public void setUnreadNum(int unreadNum) {
        this.unreadNum = unreadNum;
    }

    public int getIsread() {
        return isread;
    }

    public void setIsread(int isread) {
        this.isread = isread;
    }

    public int getAfterState() {
        return afterState;
    }

    public void setAfterState(int afterState) {
        this.afterState = afterState;
    }

    public int getOrder_num() {
        return order_num;
    }

    public void setOrder_num(int order_num) {
        this.order_num = order_num;
    }

}

/*
 * Summarizes the orders in one stage: their count, total and installation amounts, read state, and
 * two breakdown lists, one by after-sale state and one by order level. getIsread and
 * getOrder_clevel fill in defaults on first read and store them, whereas getOrder_afterState
 * returns null when no list was set.
 */
package com.zenrotor.zenrotor.customer.model;

import java.io.Serializable;
import java.util.ArrayList;

public class OrderTotalInfo implements Serializable {

    private static final long serialVersionUID = 5866268712134826001L;

    private Integer isread;//是否已读(0未读1已读)
    private int unreadNum;//未读
    private int order_state;//订单阶段
    private int order_num;//订单数目
    private int order_money;//订单总额
    private int order_ordMoney;//订单安装费
    private ArrayList<OrderTotalAfterState> order_afterState;
    private ArrayList<OrderTotalLevel> order_clevel;

    public Integer getIsread() {
        // Null becomes 1 and is stored, as in OrderListItemInfo.getIsread, so a summary with no
        // isread shows as read.
        if (isread == null) {
            isread = 1;
        }
        return isread;
    }

    public void setIsread(Integer isread) {
        this.isread = isread;
    }

    public int getUnreadNum() {
        return unreadNum;
    }

    public void setUnreadNum(int unreadNum) {
        this.unreadNum = unreadNum;
    }

    public int getOrder_state() {
        return order_state;
    }

    public void setOrder_state(int order_state) {
        this.order_state = order_state;
    }

    public int getOrder_num() {
        return order_num;
    }

    public void setOrder_num(int order_num) {
        this.order_num = order_num;
    }

    public int getOrder_money() {
        return order_money;
    }

    public void setOrder_money(int order_money) {
        this.order_money = order_money;
    }

    public int getOrder_ordMoney() {
        return order_ordMoney;
    }

    public void setOrder_ordMoney(int order_ordMoney) {
        this.order_ordMoney = order_ordMoney;
    }

    /**
     * No default here: this may return null, so check it before iterating.
     */
    public ArrayList<OrderTotalAfterState> getOrder_afterState() {
        return order_afterState;
    }

    public void setOrder_afterState(ArrayList<OrderTotalAfterState> order_afterState) {
        this.order_afterState = order_afterState;
    }

    public ArrayList<OrderTotalLevel> getOrder_clevel() {
        // Creates and keeps an empty list when none is set, so callers can iterate over or add to
        // the returned list and see those additions on later calls.
        if (order_clevel == null) {
            order_clevel = new ArrayList<OrderTotalLevel>();
        }
        return order_clevel;
    }

    public void setOrder_clevel(ArrayList<OrderTotalLevel> order_clevel) {
        this.order_clevel = order_clevel;
    }
}

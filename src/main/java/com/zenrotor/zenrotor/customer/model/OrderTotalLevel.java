/*
 * Pairs an order level string with the number of orders at that level; OrderTotalInfo keeps a list
 * of these as its level breakdown.
 */
package com.zenrotor.zenrotor.customer.model;

import java.io.Serializable;

public class OrderTotalLevel implements Serializable {

    private static final long serialVersionUID = 5866268712134826003L;

    private String clevel;//订单等级
    private int order_num;//数量

    public String getClevel() {
        return clevel;
    }

    public void setClevel(String clevel) {
        this.clevel = clevel;
    }

    public int getOrder_num() {
        return order_num;
    }

    public void setOrder_num(int order_num) {
        this.order_num = order_num;
    }
}

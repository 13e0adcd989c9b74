/*
 * Serializable bean for one purchasable item: a code plus a count and an amount, both held as
 * whole ints.
 */
package com.zenrotor.zenrotor.store.model;

import java.io.Serializable;

/**
 * 购买项: 项目编号, 数量与金额(元).
 */
public class BuyInfo implements Serializable {

    private static final long serialVersionUID = 5866268712137829103L;

    private String itemCode;
    private int num;
    /**
     * The amount is a whole number, so fractions of a unit cannot be held, and the setters accept
     * any int, including zero or negative values, without checks.
     */
    private int money;

    public String getItemCode() {
        return itemCode;
    }

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }
}

/*
 * Holds one receivable as a money type code, a state code and an amount due, with plain accessors
 * that accept any value without checks.
 */
package com.zenrotor.zenrotor.customer.model;

import java.io.Serializable;

public class Receivable implements Serializable {
    /**
     * Fixed so that serialized instances still match this class after recompiling, as long as the
     * fields stay compatible.
     */
    private static final long serialVersionUID = 5865268712137826052L;
    private int moneyType;    //款项类型
    private int recState;     //应收状态

    private double amountMoney;//应收金额

    public int getMoneyType() {
        return moneyType;
    }

    public void setMoneyType(int moneyType) {
        this.moneyType = moneyType;
    }

    public int getRecState() {
        return recState;
    }

    public void setRecState(int recState) {
        this.recState = recState;
    }

    public double getAmountMoney() {
        return amountMoney;
    }

    public void setAmountMoney(double amountMoney) {
        this.amountMoney = amountMoney;
    }
}

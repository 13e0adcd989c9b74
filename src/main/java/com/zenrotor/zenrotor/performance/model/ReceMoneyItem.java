/*
 * Per-person BaseResult record of a display name, username, an int count and an int amount, with
 * an empty constructor and plain accessors.
 */
package com.zenrotor.zenrotor.performance.model;

import com.zenrotor.zenrotor.base.BaseResult;

public class ReceMoneyItem extends BaseResult{
    private int number;//定金协议单数
    /**
     * Being an int, this holds whole units only, and both numbers are 0 until set.
     */
    private int amountMoney;//订单总额,到款金额
    private String prename;//姓名
    private String preusername;//用户名

    public ReceMoneyItem(){}

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public int getAmountMoney() {
        return amountMoney;
    }

    public void setAmountMoney(int amountMoney) {
        this.amountMoney = amountMoney;
    }

    public String getPrename() {
        return prename;
    }

    public void setPrename(String prename) {
        this.prename = prename;
    }

    public String getPreusername() {
        return preusername;
    }

    public void setPreusername(String preusername) {
        this.preusername = preusername;
    }
}

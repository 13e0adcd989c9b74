/*
 * Per-person BaseResult record that pairs a display name and username with an int count and an int
 * order total. The empty constructor lets it be created blank and then filled through setters.
 */
package com.zenrotor.zenrotor.performance.model;

import com.zenrotor.zenrotor.base.BaseResult;

public class FinishOrderItem extends BaseResult{
    private String prename;//姓名
    private String preusername;//用户名
    /**
     * Both numbers default to 0 and, being ints, hold whole values only.
     */
    private int number;//定金协议单数
    private int ordMoney;//订单总额

    public FinishOrderItem(){}

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public int getOrdMoney() {
        return ordMoney;
    }

    public void setOrdMoney(int ordMoney) {
        this.ordMoney = ordMoney;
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

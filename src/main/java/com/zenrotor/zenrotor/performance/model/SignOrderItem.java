/*
 * Per-person BaseResult record with a display name, username, an int count and an int order total.
 * It has the same shape as FinishOrderItem and differs only in what its field comments say the
 * count means.
 */
package com.zenrotor.zenrotor.performance.model;

import com.zenrotor.zenrotor.base.BaseResult;

public class SignOrderItem extends BaseResult{
    private String prename;//姓名
    private String preusername;//用户名
    /**
     * Both numbers default to 0 when never set.
     */
    private int number;//结算订单单数
    private int ordMoney;//订单总额

    public SignOrderItem(){}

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

/*
 * Per-store daily figures: a store ID and name, plus int amounts and counts for received money,
 * deposit agreements and settled orders, exposed through plain accessors.
 */
package com.zenrotor.zenrotor.performance.model;

/**
 * It neither extends BaseResult nor implements Serializable, so it cannot be put into an Intent on
 * its own as a Serializable extra.
 */
public class PerformancesTodayItemInfo {
    private String storeID;
    private String storeName;
    /**
     * All money values are whole ints and default to 0 when never set.
     */
    private int amountMoney;//到款金额
    private int ordnumber;//定金协议单数
    private int ordMoney;//定金协议金额
    private int intnumber;//结算订单单数
    private int totals;//结算订单总额

    public String getStoreID() {
        return storeID;
    }

    public void setStoreID(String storeID) {
        this.storeID = storeID;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public int getAmountMoney() {
        return amountMoney;
    }

    public void setAmountMoney(int amountMoney) {
        this.amountMoney = amountMoney;
    }

    public int getOrdnumber() {
        return ordnumber;
    }

    public void setOrdnumber(int ordnumber) {
        this.ordnumber = ordnumber;
    }

    public int getOrdMoney() {
        return ordMoney;
    }

    public void setOrdMoney(int ordMoney) {
        this.ordMoney = ordMoney;
    }

    public int getIntnumber() {
        return intnumber;
    }

    public void setIntnumber(int intnumber) {
        this.intnumber = intnumber;
    }

    public int getTotals() {
        return totals;
    }

    public void setTotals(int totals) {
        this.totals = totals;
    }

}

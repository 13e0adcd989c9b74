/*
 * Collects one payment record through setters and flattens it into a string-keyed map in getAgrs,
 * keyed by field name. Every field is put in the map, null strings included, except isSettle,
 * which is left out while it holds -1.
 */
package com.zenrotor.zenrotor.customer.model;

import java.util.HashMap;
import java.util.Map;

public class ArgsAddReceivables {
    private String orderno;     //订单号
    private double amountMoney; //收款金额
    private String bigReceipt;  //收据照片
    private String smallReceipt;//截图
    private String remarks;     //备注
    private int recType;        //款项类型
    private int moneyType;      //支付方式
    /**
     * Starts at -1 so getAgrs omits the key until a caller sets a value; setting -1 again leaves
     * it out of later maps.
     */
    private int isSettle = -1;       //是否已结清

    public int getIsSettle() {
        return isSettle;
    }

    public void setIsSettle(int isSettle) {
        this.isSettle = isSettle;
    }

    public String getOrderno() {
        return orderno;
    }

    public void setOrderno(String orderno) {
        this.orderno = orderno;
    }

    public double getAmountMoney() {
        return amountMoney;
    }

    public void setAmountMoney(double amountMoney) {
        this.amountMoney = amountMoney;
    }

    public String getBigReceipt() {
        return bigReceipt;
    }

    public void setBigReceipt(String bigReceipt) {
        this.bigReceipt = bigReceipt;
    }

    public String getSmallReceipt() {
        return smallReceipt;
    }

    public void setSmallReceipt(String smallReceipt) {
        this.smallReceipt = smallReceipt;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public int getRecType() {
        return recType;
    }

    public void setRecType(int recType) {
        this.recType = recType;
    }

    public int getMoneyType() {
        return moneyType;
    }

    public void setMoneyType(int moneyType) {
        this.moneyType = moneyType;
    }

    /**
     * Builds a new HashMap per call; amountMoney, recType and moneyType are boxed and always sent,
     * as 0.0 or 0 when never set.
     */
    public Map<String, Object> getAgrs(){
        Map<String, Object> params = new HashMap<>();
        params.put("orderno", orderno);
        params.put("amountMoney", amountMoney);
        params.put("bigReceipt", bigReceipt);
        params.put("smallReceipt", smallReceipt);
        params.put("remarks", remarks);
        params.put("recType", recType);
        params.put("moneyType", moneyType);
        // For example, isSettle 1 yields an entry of 1, while the default -1 yields no entry at
        // all.
        if (isSettle != -1) {
            params.put("isSettle", isSettle);
        }
        return params;
    }
}

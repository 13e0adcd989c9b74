/*
 * Holds one row of the store order detail: brand, order number, customer, sharer, receiver and
 * signing time. It also carries the brand's overall total. It has no behaviour beyond getters and
 * setters, and every field keeps its Java default until set.
 */
package com.zenrotor.zenrotor.union.model;

import java.io.Serializable;

/**
 * 门店联盟订单明细的一行；num 是该品牌的合计（来自 storeBrandTotal）
 */
public class StoreBrandDataItem implements Serializable {

    private static final long serialVersionUID = 1L;
    private String brandID;//品牌ID
    private String brand;//品牌
    /**
     * Every row of the same brand carries the same total, so it is not a per-row count. Summing
     * num over several rows of one brand overstates it.
     */
    private int num;//该品牌合计
    private String orderno;//订单号
    private String cname;//客户名
    private String shareName;//分享人
    private String receiveName;//接单人
    /**
     * Epoch milliseconds, so new java.util.Date(signDate) yields the instant; stays 0 when never
     * set.
     */
    private long signDate;//签单日期(毫秒)

    public String getBrandID() {
        return brandID;
    }

    public void setBrandID(String brandID) {
        this.brandID = brandID;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getOrderno() {
        return orderno;
    }

    public void setOrderno(String orderno) {
        this.orderno = orderno;
    }

    public String getCname() {
        return cname;
    }

    public void setCname(String cname) {
        this.cname = cname;
    }

    public String getShareName() {
        return shareName;
    }

    public void setShareName(String shareName) {
        this.shareName = shareName;
    }

    public String getReceiveName() {
        return receiveName;
    }

    public void setReceiveName(String receiveName) {
        this.receiveName = receiveName;
    }

    public long getSignDate() {
        return signDate;
    }

    public void setSignDate(long signDate) {
        this.signDate = signDate;
    }
}

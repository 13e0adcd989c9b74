/*
 * Holds one brand pair's order counts and rate exactly as received, with plain accessors. ranking
 * is a double here, while ChanceDataItem and MonoRateDataItem keep it as a String, so moving
 * values between them needs conversion.
 */
package com.zenrotor.zenrotor.union.model;

import java.io.Serializable;

/**
 * 品牌成单率（推给我/我推出的）
 */
public class BrandMonoRateItem implements Serializable {

    private static final long serialVersionUID = 1L;
    private String brand;//推单品牌
    private String recbrand;//接单品牌
    private int number;//成功签单数
    private int total;//推单数
    /**
     * Not computed from number and total in this class. For example, number 3 and total 4 only
     * show as 75 if the sender filled it that way.
     */
    private double ranking;//成单率(%)

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getRecbrand() {
        return recbrand;
    }

    public void setRecbrand(String recbrand) {
        this.recbrand = recbrand;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public double getRanking() {
        return ranking;
    }

    public void setRanking(double ranking) {
        this.ranking = ranking;
    }
}

/*
 * Holds one brand's ID, name, order counts and rate exactly as received, with plain accessors and
 * no derived values.
 */
package com.zenrotor.zenrotor.union.model;

import java.io.Serializable;

/**
 * 品牌成单率
 */
public class ChanceDataItem implements Serializable {

    private static final long serialVersionUID = 1L;
    private String brandID;//品牌ID
    private String brand;//品牌
    private int number;//成功签单数
    private int total;//推单数
    /**
     * A String here, unlike the double in BrandMonoRateItem, so sorting or comparing by rate needs
     * parsing first. Nothing in this class computes it from number and total.
     */
    private String ranking;//成单率(%)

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

    public String getRanking() {
        return ranking;
    }

    public void setRanking(String ranking) {
        this.ranking = ranking;
    }
}

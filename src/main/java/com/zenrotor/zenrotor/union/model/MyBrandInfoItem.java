/*
 * Plain serializable row pairing one brand name with two push counts; values are set from outside
 * and read back unchanged.
 */
package com.zenrotor.zenrotor.union.model;

import java.io.Serializable;

/**
 * 门店下一个品牌的推单数
 */
public class MyBrandInfoItem implements Serializable {

    private static final long serialVersionUID = 1L;
    private String brand;//品牌
    /**
     * Both counts are ints that stay 0 when the answer never sets them.
     */
    private int mynum;//推给我的
    private int othernum;//我推给联盟的

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public int getMynum() {
        return mynum;
    }

    public void setMynum(int mynum) {
        this.mynum = mynum;
    }

    public int getOthernum() {
        return othernum;
    }

    public void setOthernum(int othernum) {
        this.othernum = othernum;
    }
}

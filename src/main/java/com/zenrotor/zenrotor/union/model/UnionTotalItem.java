/*
 * Pairs a brand ID with its total count; number stays 0 until set.
 */
package com.zenrotor.zenrotor.union.model;

import java.io.Serializable;

/**
 * 品牌合计
 */
public class UnionTotalItem implements Serializable {

    private static final long serialVersionUID = 1L;
    private String brandID;//品牌ID
    private int number;//合计

    public String getBrandID() {
        return brandID;
    }

    public void setBrandID(String brandID) {
        this.brandID = brandID;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }
}

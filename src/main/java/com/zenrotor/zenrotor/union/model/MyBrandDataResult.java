/*
 * Holds two int totals and a list of MyBrandInfoTotal entries alongside the BaseResult fields. The
 * totals are stored as given, and nothing here keeps them in step with the list.
 */
package com.zenrotor.zenrotor.union.model;

import com.zenrotor.zenrotor.base.BaseResult;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 我的品牌数据
 */
public class MyBrandDataResult extends BaseResult implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Plain int stored as received. It defaults to 0 when never set, so an absent value and a real
     * zero look the same.
     */
    private int myTotal;//推给我的总数
    private int otherTotal;//推给联盟的总数
    private ArrayList<MyBrandInfoTotal> sinfoTotal;

    public int getMyTotal() {
        return myTotal;
    }

    public void setMyTotal(int myTotal) {
        this.myTotal = myTotal;
    }

    public int getOtherTotal() {
        return otherTotal;
    }

    public void setOtherTotal(int otherTotal) {
        this.otherTotal = otherTotal;
    }

    /**
     * Never null: a missing list is replaced by an empty one that is kept, so adds go into this object.
     */
    public ArrayList<MyBrandInfoTotal> getSinfoTotal() {
        if (sinfoTotal == null) {
            sinfoTotal = new ArrayList<>();
        }
        return sinfoTotal;
    }

    /**
     * Stores the reference unchanged, so the caller's list and this object see the same later
     * changes.
     */
    public void setSinfoTotal(ArrayList<MyBrandInfoTotal> sinfoTotal) {
        this.sinfoTotal = sinfoTotal;
    }
}

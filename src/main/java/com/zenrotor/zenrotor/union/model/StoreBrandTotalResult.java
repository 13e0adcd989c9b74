/*
 * Groups two int counts with two UnionTotalItem lists, split into my- and other-prefixed pairs.
 */
package com.zenrotor.zenrotor.union.model;

import com.zenrotor.zenrotor.base.BaseResult;

import java.util.ArrayList;

public class StoreBrandTotalResult extends BaseResult {
    /**
     * Both counts default to 0, and nothing ties them to the sizes of myTotal or otherTotal.
     */
    private int  myNumber;
    private int  otherNumber;
    //表格累计数据（已签收/单均/投放品牌数）

    private ArrayList<UnionTotalItem> myTotal;
    private ArrayList<UnionTotalItem> otherTotal;

    public int getMyNumber() {
        return myNumber;
    }

    public void setMyNumber(int myNumber) {
        this.myNumber = myNumber;
    }

    public int getOtherNumber() {
        return otherNumber;
    }

    public void setOtherNumber(int otherNumber) {
        this.otherNumber = otherNumber;
    }

    /**
     * Unlike FindStoreByPhoneResult.getStoreInfo, this returns null when no list was set, so
     * callers must check before iterating.
     */
    public ArrayList<UnionTotalItem> getMyTotal() {
        return myTotal;
    }

    public void setMyTotal(ArrayList<UnionTotalItem> myTotal) {
        this.myTotal = myTotal;
    }

    public ArrayList<UnionTotalItem> getOtherTotal() {
        return otherTotal;
    }

    public void setOtherTotal(ArrayList<UnionTotalItem> otherTotal) {
        this.otherTotal = otherTotal;
    }
}

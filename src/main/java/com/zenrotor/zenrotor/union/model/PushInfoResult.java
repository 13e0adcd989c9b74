/*
 * Holds push counts and a per-order figure as plain numbers, beside BaseResult's members; nothing
 * here computes them.
 */
package com.zenrotor.zenrotor.union.model;

import com.zenrotor.zenrotor.base.BaseResult;

public class PushInfoResult extends BaseResult {
    /**总计推送数*/
    private int totalNumber;
    /**已签收推送数*/
    private int isSignNumber;
    /**单均*/
    private double monoRate;
    /**推送品牌数*/
    private int brandNumber;

    public int getTotalNumber() {
        return totalNumber;
    }

    public void setTotalNumber(int totalNumber) {
        this.totalNumber = totalNumber;
    }

    public int getIsSignNumber() {
        return isSignNumber;
    }

    public void setIsSignNumber(int isSignNumber) {
        this.isSignNumber = isSignNumber;
    }

    /**
     * A double, unlike the other three ints; all four start at 0, so an unfilled value reads the
     * same as a real zero.
     */
    public double getMonoRate() {
        return monoRate;
    }

    public void setMonoRate(double monoRate) {
        this.monoRate = monoRate;
    }

    public int getBrandNumber() {
        return brandNumber;
    }

    public void setBrandNumber(int brandNumber) {
        this.brandNumber = brandNumber;
    }
}

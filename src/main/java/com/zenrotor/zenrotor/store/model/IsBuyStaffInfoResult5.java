/*
 * BaseResult extended by one int flag, isBuyInfo, kept as given and 0 until set.
 */
package com.zenrotor.zenrotor.store.model;

import com.zenrotor.zenrotor.base.BaseResult;

/**
 * 是否可以查看积分设置.
 */
public class IsBuyStaffInfoResult5 extends BaseResult {

    private int isBuyInfo;

    public int getIsBuyInfo() {
        return isBuyInfo;
    }

    public void setIsBuyInfo(int isBuyInfo) {
        this.isBuyInfo = isBuyInfo;
    }
}

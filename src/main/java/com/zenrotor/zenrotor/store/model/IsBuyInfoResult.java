/*
 * Result carrying a single int flag, isBuyInfo, on top of BaseResult; it reads 0 until set.
 */
package com.zenrotor.zenrotor.store.model;

import com.zenrotor.zenrotor.base.BaseResult;

/**
 * 是否购买基础资料返回的result.
 */
public class IsBuyInfoResult extends BaseResult {

    private int isBuyInfo;

    public int getIsBuyInfo() {
        return isBuyInfo;
    }

    public void setIsBuyInfo(int isBuyInfo) {
        this.isBuyInfo = isBuyInfo;
    }
}

/*
 * BaseResult plus one int flag, isBuyInfo, stored and returned unchanged; 0 until a setter runs.
 */
package com.zenrotor.zenrotor.store.model;

import com.zenrotor.zenrotor.base.BaseResult;

/**
 * 员工详情返回是否购值.
 */
public class IsBuyStaffInfoResult extends BaseResult {

    private int isBuyInfo;

    public int getIsBuyInfo() {
        return isBuyInfo;
    }

    public void setIsBuyInfo(int isBuyInfo) {
        this.isBuyInfo = isBuyInfo;
    }
}

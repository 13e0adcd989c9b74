/*
 * Carries the reply to a store lookup by phone: three int status flags and a list of store
 * entries, on top of what BaseResult holds.
 */
package com.zenrotor.zenrotor.union.model;

import com.zenrotor.zenrotor.base.BaseResult;

import java.util.ArrayList;

public class FindStoreByPhoneResult extends BaseResult{
    /** 是否联盟老板 0：不是 1：是 */
    private int isBoss=-1;
    /** 是否设置品牌信息 0：没设置 1：已设置*/
    private int isSetBrand=-1;
    /** 是否有其它联盟信息 0：没有 1：有*/
    private int isOtherUnion=-1;

    private ArrayList<FindStoreByPhoneItem> storeInfo;

    public int getIsBoss() {
        return isBoss;
    }

    public void setIsBoss(int isBoss) {
        this.isBoss = isBoss;
    }

    public int getIsSetBrand() {
        return isSetBrand;
    }

    public void setIsSetBrand(int isSetBrand) {
        this.isSetBrand = isSetBrand;
    }

    public int getIsOtherUnion() {
        return isOtherUnion;
    }

    public void setIsOtherUnion(int isOtherUnion) {
        this.isOtherUnion = isOtherUnion;
    }

    public ArrayList<FindStoreByPhoneItem> getStoreInfo() {
        // Creates and keeps an empty list when none is set, so callers never get null and items
        // they add stay in this object.
        if (storeInfo==null){
            storeInfo=new ArrayList<>();
        }
        return storeInfo;
    }

    public void setStoreInfo(ArrayList<FindStoreByPhoneItem> storeInfo) {
        this.storeInfo = storeInfo;
    }
}

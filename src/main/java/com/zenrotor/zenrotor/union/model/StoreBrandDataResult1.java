/*
 * Has the same shape as StoreBrandDataResult. It is a distinct type, so a class or instanceof
 * check can keep the two detail answers apart.
 */
package com.zenrotor.zenrotor.union.model;

import com.zenrotor.zenrotor.base.BaseResult;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 门店联盟订单明细（推给我的）
 */
public class StoreBrandDataResult1 extends BaseResult implements Serializable {

    private static final long serialVersionUID = 1L;
    private ArrayList<StoreBrandDataItem> data;

    /**
     * Never null: a missing list is replaced by an empty one that is kept, so adds go into this object.
     */
    public ArrayList<StoreBrandDataItem> getData() {
        if (data == null) {
            data = new ArrayList<>();
        }
        return data;
    }

    public void setData(ArrayList<StoreBrandDataItem> data) {
        this.data = data;
    }
}

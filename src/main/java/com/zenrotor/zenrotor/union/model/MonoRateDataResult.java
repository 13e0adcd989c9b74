/*
 * Carries MonoRateDataItem records alongside the BaseResult fields, filled through setData or by
 * adding to the list getData returns.
 */
package com.zenrotor.zenrotor.union.model;

import com.zenrotor.zenrotor.base.BaseResult;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 分享人成单率列表
 */
public class MonoRateDataResult extends BaseResult implements Serializable {

    private static final long serialVersionUID = 1L;
    private ArrayList<MonoRateDataItem> data;

    /**
     * Never null: a missing list is replaced by an empty one that is kept, so adds go into this object.
     */
    public ArrayList<MonoRateDataItem> getData() {
        if (data == null) {
            data = new ArrayList<>();
        }
        return data;
    }

    /**
     * Stores the reference as given, so the caller's list and this object share later changes.
     */
    public void setData(ArrayList<MonoRateDataItem> data) {
        this.data = data;
    }
}

/*
 * Same list wrapper as ChanceDataResult, with the code copied rather than inherited, so an edit to
 * one class must be repeated in each variant.
 */
package com.zenrotor.zenrotor.union.model;

import com.zenrotor.zenrotor.base.BaseResult;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 成单率数据（dataType 1 的回调）
 */
public class ChanceDataResult1 extends BaseResult implements Serializable {

    /**
     * Fixed at 1L. Changing it makes instances serialized earlier unreadable by this class.
     */
    private static final long serialVersionUID = 1L;
    private ArrayList<ChanceDataItem> data;

    /**
     * Never null: a missing list is replaced by an empty one that is kept, so adds go into this object.
     */
    public ArrayList<ChanceDataItem> getData() {
        if (data == null) {
            data = new ArrayList<>();
        }
        return data;
    }

    public void setData(ArrayList<ChanceDataItem> data) {
        this.data = data;
    }
}

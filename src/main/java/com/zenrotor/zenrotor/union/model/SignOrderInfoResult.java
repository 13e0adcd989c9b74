/*
 * Wraps the list of SignOrderInfoItem customers in a BaseResult answer. getData never returns
 * null, because a missing list is replaced by an empty one that is kept.
 */
package com.zenrotor.zenrotor.union.model;

import com.zenrotor.zenrotor.base.BaseResult;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 活动客户签单列表
 */
public class SignOrderInfoResult extends BaseResult implements Serializable {

    private static final long serialVersionUID = 1L;
    private ArrayList<SignOrderInfoItem> data;

    /**
     * Never null: a missing list is replaced by an empty one that is kept, so adds go into this object.
     */
    public ArrayList<SignOrderInfoItem> getData() {
        if (data == null) {
            data = new ArrayList<>();
        }
        return data;
    }

    public void setData(ArrayList<SignOrderInfoItem> data) {
        this.data = data;
    }
}

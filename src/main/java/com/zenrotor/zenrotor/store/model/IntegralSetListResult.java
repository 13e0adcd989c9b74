/*
 * Response that wraps a list of IntegralSetItem on top of BaseResult.
 */
package com.zenrotor.zenrotor.store.model;

import com.zenrotor.zenrotor.base.BaseResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 积分设置列表.
 */
public class IntegralSetListResult extends BaseResult implements Serializable {

    private static final long serialVersionUID = 5866268712137829119L;

    private List<IntegralSetItem> data;

    /**
     * Never null: a missing list is replaced by an empty one that is kept, so items added to it stay here.
     */
    public List<IntegralSetItem> getData() {
        // Calling setData(null) and then getData() yields a fresh empty list, so a response with
        // no rules shows as zero items.
        if (data == null) {
            data = new ArrayList<>();
        }
        return data;
    }

    public void setData(List<IntegralSetItem> data) {
        this.data = data;
    }
}

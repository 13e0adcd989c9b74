/*
 * Response that wraps a list of BuyInfo items on top of BaseResult.
 */
package com.zenrotor.zenrotor.store.model;

import com.zenrotor.zenrotor.base.BaseResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 购买配置列表.
 */
public class BuyInfoResult extends BaseResult implements Serializable {

    private static final long serialVersionUID = 5866268712137829104L;

    private List<BuyInfo> data;

    /**
     * Never null: a missing list is replaced by an empty one that is kept, so items added to it stay here.
     */
    public List<BuyInfo> getData() {
        // Calling setData(null) and then getData() also yields a fresh empty list, so callers
        // never need a null check before looping.
        if (data == null) {
            data = new ArrayList<>();
        }
        return data;
    }

    public void setData(List<BuyInfo> data) {
        this.data = data;
    }
}

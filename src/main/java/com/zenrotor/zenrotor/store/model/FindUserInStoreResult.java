/*
 * Response that wraps a list of FindUserInStoreItem on top of BaseResult.
 */
package com.zenrotor.zenrotor.store.model;

import com.zenrotor.zenrotor.base.BaseResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 店面下的售后和销售列表.
 */
public class FindUserInStoreResult extends BaseResult implements Serializable {

    private static final long serialVersionUID = 5866268712137829117L;

    private List<FindUserInStoreItem> data;

    /**
     * Never null: a missing list is replaced by an empty one that is kept, so items added to it stay here.
     */
    public List<FindUserInStoreItem> getData() {
        // Calling setData(null) and then getData() returns a fresh empty list, so a store with no
        // staff in the response reads as zero entries.
        if (data == null) {
            data = new ArrayList<>();
        }
        return data;
    }

    public void setData(List<FindUserInStoreItem> data) {
        this.data = data;
    }
}

/*
 * Response that wraps a list of StoreInfo on BaseResult, in the same shape as StoreListResult but
 * as a separate type with its own serialVersionUID.
 */
package com.zenrotor.zenrotor.store.model;

import com.zenrotor.zenrotor.base.BaseResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 店面列表, 添加员工界面专用的返回类型.
 */
public class StoreListResult1 extends BaseResult implements Serializable {

    private static final long serialVersionUID = 5866268712137829126L;

    private List<StoreInfo> data;

    /**
     * Never null: a missing list is replaced by an empty one that is kept, so items added to it stay here.
     */
    public List<StoreInfo> getData() {
        // A list that was never set reads as empty, and the empty list is kept, so items added to
        // it are still there on the next call.
        if (data == null) {
            data = new ArrayList<>();
        }
        return data;
    }

    public void setData(List<StoreInfo> data) {
        this.data = data;
    }
}

/*
 * Result holder for the label tree, whose list getter lazily creates and keeps an empty ArrayList,
 * so cached and fresh copies can be iterated the same way.
 */
package com.zenrotor.zenrotor.customer.model;

import com.zenrotor.zenrotor.base.BaseResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 门店内部标签查询结果(labelInfo!findLabeInfo)：一级标签列表，子标签在各自的 flabeinfo 里。
 * Cached per store in ACache under "CACHE_STORE_LABEL" + storeID.
 */
public class LableInfoResult extends BaseResult implements Serializable {

    private static final long serialVersionUID = 5866268712137826101L;
    /**
     * Typed as List, so setData accepts any implementation; the getter substitutes an ArrayList
     * only when this field is null.
     */
    private List<LableInfo> data;

    /**
     * Never returns null: a missing list becomes an empty one kept in the field.
     */
    public List<LableInfo> getData() {
        if (data == null)
            data = new ArrayList<LableInfo>();
        return data;
    }

    public void setData(List<LableInfo> data) {
        this.data = data;
    }
}

/*
 * Response that wraps a list of QueryMsgTypeItem on top of BaseResult.
 */
package com.zenrotor.zenrotor.store.model;

import com.zenrotor.zenrotor.base.BaseResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 动态类型列表.
 */
public class QueryMsgTypeResult extends BaseResult implements Serializable {

    private static final long serialVersionUID = 5866268712137829124L;

    private List<QueryMsgTypeItem> data;

    /**
     * Never null: a missing list is replaced by an empty one that is kept, so items added to it stay here.
     */
    public List<QueryMsgTypeItem> getData() {
        // Calling setData(null) and then getData() returns a fresh empty list, so a response with
        // no types reads as zero entries.
        if (data == null) {
            data = new ArrayList<>();
        }
        return data;
    }

    public void setData(List<QueryMsgTypeItem> data) {
        this.data = data;
    }
}

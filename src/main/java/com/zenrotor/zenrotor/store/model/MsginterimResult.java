/*
 * Response that wraps a list of MsginterimItem on top of BaseResult.
 */
package com.zenrotor.zenrotor.store.model;

import com.zenrotor.zenrotor.base.BaseResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 站内消息列表, 缓存在 ACache 的 CACHE_INTERIM_MSG 下.
 */
public class MsginterimResult extends BaseResult implements Serializable {

    private static final long serialVersionUID = 5866268712137829121L;

    private List<MsginterimItem> data;

    /**
     * Never null: a missing list is replaced by an empty one that is kept, so items added to it stay here.
     */
    public List<MsginterimItem> getData() {
        // Calling setData(null) and then getData() returns a new empty list, so a response with no
        // messages reads as zero items, not null.
        if (data == null) {
            data = new ArrayList<>();
        }
        return data;
    }

    public void setData(List<MsginterimItem> data) {
        this.data = data;
    }
}

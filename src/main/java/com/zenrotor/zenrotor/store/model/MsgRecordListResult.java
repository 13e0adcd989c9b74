/*
 * Response that holds a list of DynamicInfo under the name msgRecord, on top of BaseResult.
 */
package com.zenrotor.zenrotor.store.model;

import com.zenrotor.zenrotor.base.BaseResult;

import java.io.Serializable;
import java.util.List;

/**
 * 动态记录列表, 缓存在 ACache 的 CACHE_AFFAIR_LIST 下.
 */
public class MsgRecordListResult extends BaseResult implements Serializable {

    private static final long serialVersionUID = 5866268712137829120L;

    private List<DynamicInfo> msgRecord;

    /**
     * Unlike the getData methods of the sibling results, this returns null when nothing was set,
     * so callers must check for null.
     */
    public List<DynamicInfo> getMsgRecord() {
        return msgRecord;
    }

    public void setMsgRecord(List<DynamicInfo> msgRecord) {
        this.msgRecord = msgRecord;
    }
}

/*
 * Holds an order's operation history entries beside BaseResult's fields; getData stores an empty
 * list on first access when none is set, so an empty history and a missing one look the same to
 * callers.
 */
package com.zenrotor.zenrotor.customer.model;

import com.zenrotor.zenrotor.base.BaseResult;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 订单操作历史记录(operRecord!queryOperRecord)的返回结果。
 */
public class OpHistoryListResult extends BaseResult implements Serializable {

    private static final long serialVersionUID = 5866268712137826106L;
    private ArrayList<OpHistoryInfo> data;

    /**
     * Never returns null: a missing list becomes an empty one kept in the field.
     */
    public ArrayList<OpHistoryInfo> getData() {
        if (data == null)
            data = new ArrayList<OpHistoryInfo>();
        return data;
    }

    public void setData(ArrayList<OpHistoryInfo> data) {
        this.data = data;
    }
}

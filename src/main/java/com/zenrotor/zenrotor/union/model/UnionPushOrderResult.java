/*
 * Wraps the list of UnionPushOrderItem rows in a BaseResult answer. Reading getData with nothing
 * set creates and keeps an empty list, so callers can add to it directly.
 */
package com.zenrotor.zenrotor.union.model;

import com.zenrotor.zenrotor.base.BaseResult;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 联盟推单列表
 */
public class UnionPushOrderResult extends BaseResult implements Serializable {

    private static final long serialVersionUID = 1L;
    private ArrayList<UnionPushOrderItem> data;

    /**
     * Never null: a missing list is replaced by an empty one that is kept, so adds go into this object.
     */
    public ArrayList<UnionPushOrderItem> getData() {
        if (data == null) {
            data = new ArrayList<>();
        }
        return data;
    }

    public void setData(ArrayList<UnionPushOrderItem> data) {
        this.data = data;
    }
}

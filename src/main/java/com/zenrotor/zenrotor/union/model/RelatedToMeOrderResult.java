/*
 * Wraps a list of RelatedToMeOrderItem rows in a BaseResult answer. getData creates and keeps an
 * empty list on first read, so callers can iterate or add without a null check.
 */
package com.zenrotor.zenrotor.union.model;

import com.zenrotor.zenrotor.base.BaseResult;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 与我相关的订单
 */
public class RelatedToMeOrderResult extends BaseResult implements Serializable {

    private static final long serialVersionUID = 1L;
    private ArrayList<RelatedToMeOrderItem> data;

    /**
     * Never null: a missing list is replaced by an empty one that is kept, so adds go into this object.
     */
    public ArrayList<RelatedToMeOrderItem> getData() {
        if (data == null) {
            data = new ArrayList<>();
        }
        return data;
    }

    public void setData(ArrayList<RelatedToMeOrderItem> data) {
        this.data = data;
    }
}

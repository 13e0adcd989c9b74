/*
 * Wraps a list of DetailUnionResult entries in a BaseResult answer. Reading getData before
 * anything is set creates and keeps an empty list, so later adds land in this object.
 */
package com.zenrotor.zenrotor.union.model;

import com.zenrotor.zenrotor.base.BaseResult;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 我的联盟列表
 */
public class MyUnionListResult extends BaseResult implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Null until set or first read.
     */
    private ArrayList<DetailUnionResult> data;

    /**
     * Never null: a missing list is replaced by an empty one that is kept, so adds go into this object.
     */
    public ArrayList<DetailUnionResult> getData() {
        if (data == null) {
            data = new ArrayList<>();
        }
        return data;
    }

    public void setData(ArrayList<DetailUnionResult> data) {
        this.data = data;
    }
}

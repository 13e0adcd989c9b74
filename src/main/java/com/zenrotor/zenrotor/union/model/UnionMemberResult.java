/*
 * Wraps the list of UnionMemberItem members in a BaseResult answer. getData never returns null: a
 * missing list becomes a kept empty one.
 */
package com.zenrotor.zenrotor.union.model;

import com.zenrotor.zenrotor.base.BaseResult;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 联盟成员列表
 */
public class UnionMemberResult extends BaseResult implements Serializable {

    private static final long serialVersionUID = 1L;
    private ArrayList<UnionMemberItem> data;

    /**
     * Never null: a missing list is replaced by an empty one that is kept, so adds go into this object.
     */
    public ArrayList<UnionMemberItem> getData() {
        if (data == null) {
            data = new ArrayList<>();
        }
        return data;
    }

    public void setData(ArrayList<UnionMemberItem> data) {
        this.data = data;
    }
}

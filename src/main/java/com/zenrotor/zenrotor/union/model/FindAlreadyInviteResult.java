/*
 * Carries FindAlreadyInviteItem records alongside the BaseResult fields, filled through setData or
 * by adding to the list getData returns.
 */
package com.zenrotor.zenrotor.union.model;

import com.zenrotor.zenrotor.base.BaseResult;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 该盟已邀请的人
 */
public class FindAlreadyInviteResult extends BaseResult implements Serializable {

    private static final long serialVersionUID = 1L;
    private ArrayList<FindAlreadyInviteItem> data;

    /**
     * Never null: a missing list is replaced by an empty one that is kept, so adds go into this object.
     */
    public ArrayList<FindAlreadyInviteItem> getData() {
        if (data == null) {
            data = new ArrayList<>();
        }
        return data;
    }

    /**
     * Stores the reference as given. A null is replaced with an empty list on the next getData.
     */
    public void setData(ArrayList<FindAlreadyInviteItem> data) {
        this.data = data;
    }
}

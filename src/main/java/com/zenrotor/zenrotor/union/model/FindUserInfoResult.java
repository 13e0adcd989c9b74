/*
 * Carries UserInfo records from the login package alongside the BaseResult fields, filled through
 * setData or by adding to the list getData returns.
 */
package com.zenrotor.zenrotor.union.model;

import com.zenrotor.zenrotor.base.BaseResult;
import com.zenrotor.zenrotor.login.model.UserInfo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 盟/会/活动的用户信息
 */
public class FindUserInfoResult extends BaseResult implements Serializable {

    private static final long serialVersionUID = 1L;
    private ArrayList<UserInfo> data;

    /**
     * Never null: a missing list is replaced by an empty one that is kept, so adds go into this object.
     */
    public ArrayList<UserInfo> getData() {
        if (data == null) {
            data = new ArrayList<>();
        }
        return data;
    }

    /**
     * Stores the reference unchanged, null included.
     */
    public void setData(ArrayList<UserInfo> data) {
        this.data = data;
    }
}

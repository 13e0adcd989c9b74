package com.zenrotor.zenrotor.user.model;

import com.zenrotor.zenrotor.base.BaseResult;
import com.zenrotor.zenrotor.login.model.UserInfo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Answer to userInfo!addressListAll: the staff of the client (or of one store), cached per user
 * for the staff list.
 */
public class AddressListAllResult extends BaseResult implements Serializable {

    private static final long serialVersionUID = 1L;
    private ArrayList<UserInfo> data;

    /**
     * Never null: a missing list reads as empty.
     */
    public ArrayList<UserInfo> getData() {
        if (data == null) {
            data = new ArrayList<>();
        }
        return data;
    }

    public void setData(ArrayList<UserInfo> data) {
        this.data = data;
    }
}

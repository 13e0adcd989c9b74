package com.zenrotor.zenrotor.user.model;

import com.zenrotor.zenrotor.base.BaseResult;
import com.zenrotor.zenrotor.login.model.UserInfo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Answer to userInfo!addressListAll requested with type 1; same shape as AddressListAllResult,
 * its own class so that the screens waiting for the other answer ignore it.
 */
public class AddressListAllResult1 extends BaseResult implements Serializable {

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

package com.zenrotor.zenrotor.store.model;

import com.zenrotor.zenrotor.base.BaseResult;
import com.zenrotor.zenrotor.login.model.UserInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 员工详情, 资料在 data 的第一项.
 */
public class UserDetailResult extends BaseResult implements Serializable {

    private static final long serialVersionUID = 5866268712137829129L;

    private List<UserInfo> data;

    /**
     * Never null: a missing list is replaced by an empty one that is kept, so items added to it stay here.
     */
    public List<UserInfo> getData() {
        if (data == null) {
            data = new ArrayList<>();
        }
        return data;
    }

    public void setData(List<UserInfo> data) {
        this.data = data;
    }
}

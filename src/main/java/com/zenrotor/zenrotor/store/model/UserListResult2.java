package com.zenrotor.zenrotor.store.model;

import com.zenrotor.zenrotor.base.BaseResult;
import com.zenrotor.zenrotor.login.model.UserInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 员工列表, 选择店面界面专用的返回类型.
 */
public class UserListResult2 extends BaseResult implements Serializable {

    private static final long serialVersionUID = 5866268712137829132L;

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

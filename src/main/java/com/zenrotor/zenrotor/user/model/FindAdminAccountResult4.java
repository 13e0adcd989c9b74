/*
 * Pairs a user-info object with an existence flag on top of BaseResult, and is serializable.
 */
package com.zenrotor.zenrotor.user.model;

import com.zenrotor.zenrotor.base.BaseResult;
import com.zenrotor.zenrotor.login.model.UserInfo;

import java.io.Serializable;

public class FindAdminAccountResult4 extends BaseResult implements Serializable {
    private static final long serialVersionUID = 5866268712137826039L;

    /**
     * Begins at -1 rather than 0, so a missing write stays distinguishable from 0.
     */
    private int isExistUinfo = -1;
    private UserInfo userInfo;

    public int getIsExistUinfo() {
        return isExistUinfo;
    }

    public void setIsExistUinfo(int isExistUinfo) {
        this.isExistUinfo = isExistUinfo;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }
}

package com.zenrotor.zenrotor.customer.model;

import com.zenrotor.zenrotor.base.BaseResult;
import com.zenrotor.zenrotor.login.model.UserInfo;

import java.io.Serializable;

/**
 * 新增客户(orderInfo!addOrderInfo)的返回结果。userInfo 带回新订单的订单号(orderno)。
 */
public class AddOrderInfoResult extends BaseResult implements Serializable {

    private static final long serialVersionUID = 5866268712137826102L;
    private UserInfo userInfo;

    /**
     * May be null when the answer carries no userInfo.
     */
    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }
}

/*
 * Response that adds one signed order string to BaseResult.
 */
package com.zenrotor.zenrotor.store.model;

import com.zenrotor.zenrotor.base.BaseResult;

import java.io.Serializable;

/**
 * 支付宝下单返回的签名后的订单信息.
 */
public class PaySignResult extends BaseResult implements Serializable {

    private static final long serialVersionUID = 5866268712137829122L;

    /**
     * The value is held as an opaque string; nothing here parses or checks it.
     */
    private String signResult;

    public String getSignResult() {
        return signResult;
    }

    public void setSignResult(String signResult) {
        this.signResult = signResult;
    }
}

/*
 * Serializable pair of strings with a getter and setter each, holding the result of a coupon
 * check.
 */
package com.zenrotor.zenrotor.login.model;

import com.zenrotor.zenrotor.base.BaseResult;

import java.io.Serializable;

/**
 * Answer to a coupon check: the accepted coupon code and the amount it takes off (whole yuan, as text).
 */
public class CouponInfoResult extends BaseResult implements Serializable {

    private static final long serialVersionUID = 1L;
    private String couponCode;
    /**
     * Kept as text, so a caller must parse it before doing any arithmetic, and a malformed value
     * fails only there.
     */
    private String couponMoney;

    public String getCouponCode() {
        return couponCode;
    }

    public void setCouponCode(String couponCode) {
        this.couponCode = couponCode;
    }

    public String getCouponMoney() {
        return couponMoney;
    }

    public void setCouponMoney(String couponMoney) {
        this.couponMoney = couponMoney;
    }
}

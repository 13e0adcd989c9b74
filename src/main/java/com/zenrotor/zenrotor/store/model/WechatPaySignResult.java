/*
 * Carries the fields a client needs to launch a WeChat payment, alongside BaseResult's common
 * answer fields. Each field is a plain String set and read through bean accessors, and nothing
 * here checks, combines or derives them.
 */
package com.zenrotor.zenrotor.store.model;

import com.zenrotor.zenrotor.base.BaseResult;

import java.io.Serializable;

/**
 * 微信统一下单返回的调起支付参数.
 */
public class WechatPaySignResult extends BaseResult implements Serializable {

    private static final long serialVersionUID = 5866268712137829133L;

    private String partnerid;
    private String prepayid;
    private String noncestr;
    /**
     * Held as a String rather than a number, so this class does no numeric conversion of it.
     */
    private String timestamp;
    private String sign;

    public String getPartnerid() {
        return partnerid;
    }

    public void setPartnerid(String partnerid) {
        this.partnerid = partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public void setPrepayid(String prepayid) {
        this.prepayid = prepayid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public void setNoncestr(String noncestr) {
        this.noncestr = noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}

/*
 * Serializable holder shared by the three pre-order answers, with a getter and setter per field.
 * The fields mirror OrderDownResult exactly, so a format change must be made in both classes.
 */
package com.zenrotor.zenrotor.login.model;

import com.zenrotor.zenrotor.base.BaseResult;

import java.io.Serializable;

/**
 * Answer to the pre-order calls (account!preOrderinfo, prePayment, freeOrderDown): either the
 * signed Alipay order string (signResult) or the WeChat prepay fields for a PayReq.
 */
public class PreOrderinfoResult extends BaseResult implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Signed Alipay order string; empty when the order is paid through WeChat.
     */
    private String signResult;
    /**
     * The WeChat prepay fields are strings throughout and are meaningful only together. When
     * signResult carries an Alipay order, they may be empty.
     */
    private String partnerid;
    private String prepayid;
    private String noncestr;
    /**
     * Kept as text; it must be converted before comparing or computing with times.
     */
    private String timestamp;
    private String sign;

    public String getSignResult() {
        return signResult;
    }

    public void setSignResult(String signResult) {
        this.signResult = signResult;
    }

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

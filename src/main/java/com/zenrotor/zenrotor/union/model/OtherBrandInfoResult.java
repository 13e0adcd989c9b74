/*
 * Pairs a push summary and an accept summary in one reply; both are plain references that stay
 * null until their setters run.
 */
package com.zenrotor.zenrotor.union.model;

import com.zenrotor.zenrotor.base.BaseResult;

public class OtherBrandInfoResult extends BaseResult {
    private PushInfoResult pushInfo;
    private AcceptInfoResult acceptInfo;

    public PushInfoResult getPushInfo() {
        return pushInfo;
    }

    public void setPushInfo(PushInfoResult pushInfo) {
        this.pushInfo = pushInfo;
    }

    public AcceptInfoResult getAcceptInfo() {
        return acceptInfo;
    }

    public void setAcceptInfo(AcceptInfoResult acceptInfo) {
        this.acceptInfo = acceptInfo;
    }
}

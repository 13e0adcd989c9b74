/*
 * Holds two brand strings, recBrand and pushBrand, both null until set; it adds nothing else to
 * BaseResult.
 */
package com.zenrotor.zenrotor.union.model;

import com.zenrotor.zenrotor.base.BaseResult;

public class SignOrderInfoItemItem extends BaseResult{
    private String recBrand;
    private String pushBrand;

    public String getPushBrand() {
        return pushBrand;
    }

    public void setPushBrand(String pushBrand) {
        this.pushBrand = pushBrand;
    }

    public String getRecBrand() {
        return recBrand;
    }

    public void setRecBrand(String recBrand) {
        this.recBrand = recBrand;
    }
}

/*
 * Serializable holder of one string, the customer-service number.
 */
package com.zenrotor.zenrotor.login.model;

import com.zenrotor.zenrotor.base.BaseResult;

import java.io.Serializable;

/**
 * Answer carrying the customer-service phone number that the payment and notice screens dial.
 */
public class CustomerPhoneResult extends BaseResult implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Kept as text, so leading zeros or a plus sign survive unchanged.
     */
    private String customerPhone;

    public String getCustomerPhone() {
        return customerPhone;
    }

    public void setCustomerPhone(String customerPhone) {
        this.customerPhone = customerPhone;
    }
}

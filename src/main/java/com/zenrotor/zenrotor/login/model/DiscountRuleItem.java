/*
 * Serializable pair of threshold and discount with getters and setters. Unlike the result classes,
 * it does not extend BaseResult.
 */
package com.zenrotor.zenrotor.login.model;

import java.io.Serializable;

/**
 * One discount step of a product: from number persons on, discount off (yuan off or a rate, per the product's discount type).
 */
public class DiscountRuleItem implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Headcount from which this step applies.
     */
    private int number;
    /**
     * A double, so one field can hold either an amount off or a fractional rate.
     */
    private double discount;

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public double getDiscount() {
        return discount;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }
}

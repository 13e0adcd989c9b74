/*
 * Serializable holder for one integral-setting entry, with two int values and two strings behind
 * plain getters and setters that do no validation; unset fields stay 0 or null.
 */
package com.zenrotor.zenrotor.store.model;

import java.io.Serializable;

public class ArgsIntegralSetItem implements Serializable {

    /**
     * Explicit serial version, so the stream identity does not follow the computed default, which
     * shifts with any change to members.
     */
    private static final long serialVersionUID = 5866268712137826075L;

    private int totals, itemType;

    private String totalName, totalCode;

    public int getTotals() {
        return totals;
    }

    public void setTotals(int totals) {
        this.totals = totals;
    }

    public String getTotalName() {
        return totalName;
    }

    public void setTotalName(String totalName) {
        this.totalName = totalName;
    }

    public String getTotalCode() {
        return totalCode;
    }

    public void setTotalCode(String totalCode) {
        this.totalCode = totalCode;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }
}

/*
 * Serializable line of a breakdown, holding an int total, a code, a name and an isPlus flag, all
 * read and written through plain accessors with no checks.
 */
package com.zenrotor.zenrotor.performance.model;

import java.io.Serializable;

/**
 * Unlike most records in this package, it does not extend BaseResult. Its fixed serialVersionUID
 * ties serialized copies to the current set of fields.
 */
public class IntegralDetailItem implements Serializable{
    private static final long serialVersionUID = 5866268712137826021L;
    private int totals;//总金额
    private String totalCode;//明细描述
    private String totalName;
    private int isPlus;//（0扣分1加分）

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

    public int getIsPlus() {
        return isPlus;
    }

    public void setIsPlus(int isPlus) {
        this.isPlus = isPlus;
    }
}

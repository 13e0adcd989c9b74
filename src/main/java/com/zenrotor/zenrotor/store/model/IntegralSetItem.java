/*
 * Serializable bean for one points rule, made of seven independent fields; nothing here ties the
 * fields together or checks them.
 */
package com.zenrotor.zenrotor.store.model;

import java.io.Serializable;

/**
 * 积分设置项: 编号, 名称, 分值, 类型, 加分(0)或扣分, 单位与说明.
 */
public class IntegralSetItem implements Serializable {

    private static final long serialVersionUID = 5866268712137829118L;

    private String totalCode;
    private String totalName;
    /**
     * Any int is accepted, and this class does not combine the value with isPlus, so callers must
     * apply the add-or-subtract choice themselves.
     */
    private int totals;
    private int itemType;
    /**
     * Only 0 has a meaning given in this class's doc; other values are stored as passed, and an
     * unset field is also 0.
     */
    private int isPlus;
    private String unit;
    private String title;

    public String getTotalCode() {
        return totalCode;
    }

    public void setTotalCode(String totalCode) {
        this.totalCode = totalCode;
    }

    public String getTotalName() {
        return totalName;
    }

    public void setTotalName(String totalName) {
        this.totalName = totalName;
    }

    public int getTotals() {
        return totals;
    }

    public void setTotals(int totals) {
        this.totals = totals;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public int getIsPlus() {
        return isPlus;
    }

    public void setIsPlus(int isPlus) {
        this.isPlus = isPlus;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}

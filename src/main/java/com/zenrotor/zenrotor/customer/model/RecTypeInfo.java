/*
 * Serializable pair of a numeric payment-method type and its display name, with plain accessors.
 */
package com.zenrotor.zenrotor.customer.model;

import java.io.Serializable;

/**
 * 收款(或退款)方式：类型值与显示名称。
 */
public class RecTypeInfo implements Serializable {

    private static final long serialVersionUID = 5866268712137826113L;
    /**
     * This is a primitive int, so an unset type reads as 0, while the name stays null until set.
     */
    private int recType;        //收款方式类型
    private String typeName;    //收款方式名称

    public int getRecType() {
        return recType;
    }

    public void setRecType(int recType) {
        this.recType = recType;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }
}

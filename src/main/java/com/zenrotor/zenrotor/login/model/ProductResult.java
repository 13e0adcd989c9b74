/*
 * Serializable wrapper holding one list of ProductItemInfo, so that the whole product list can be
 * passed as a single intent extra.
 */
package com.zenrotor.zenrotor.login.model;

import com.zenrotor.zenrotor.base.BaseResult;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable wrapper for the product list (account!findProduct / buyConfig); passed between
 * the purchase screens as an intent extra.
 */
public class ProductResult extends BaseResult implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Null until setData is called. The list itself is returned, not a copy, so a caller's edits
     * change this object.
     */
    private ArrayList<ProductItemInfo> data;

    public ArrayList<ProductItemInfo> getData() {
        return data;
    }

    public void setData(ArrayList<ProductItemInfo> data) {
        this.data = data;
    }
}

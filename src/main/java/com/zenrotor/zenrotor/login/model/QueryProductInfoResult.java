/*
 * Serializable wrapper for a list of QueryProductInfoItem, with a getter and setter.
 */
package com.zenrotor.zenrotor.login.model;

import com.zenrotor.zenrotor.base.BaseResult;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Answer to account!queryProductInfo: the purchasable product options.
 */
public class QueryProductInfoResult extends BaseResult implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Null until setData is called; getData hands out the list itself, not a copy.
     */
    private ArrayList<QueryProductInfoItem> data;

    public ArrayList<QueryProductInfoItem> getData() {
        return data;
    }

    public void setData(ArrayList<QueryProductInfoItem> data) {
        this.data = data;
    }
}

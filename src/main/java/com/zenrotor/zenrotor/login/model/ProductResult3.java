/*
 * Holds a ProductItemInfo list under data, null until set. Its explicit serialVersionUID keeps the
 * Java serialization ID fixed.
 */
package com.zenrotor.zenrotor.login.model;

import com.zenrotor.zenrotor.base.BaseResult;

import java.io.Serializable;
import java.util.ArrayList;

public class ProductResult3 extends BaseResult implements Serializable {
    private static final long serialVersionUID = 5886268712137827161L;
    private ArrayList<ProductItemInfo> data;

    public ArrayList<ProductItemInfo> getData() {
        return data;
    }

    public void setData(ArrayList<ProductItemInfo> data) {
        this.data = data;
    }
}

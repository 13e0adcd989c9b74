/*
 * Serializable BaseResult subclass wrapping a list of IntegralInfo objects. getData returns the
 * stored list unchanged, and it is null until setData is called.
 */
package com.zenrotor.zenrotor.performance.model;

import com.zenrotor.zenrotor.base.BaseResult;

import java.io.Serializable;
import java.util.ArrayList;

public class IntergralResult extends BaseResult implements Serializable{
    private static final long serialVersionUID = 5866268712137826016L;

    private ArrayList<IntegralInfo> data;

    public ArrayList<IntegralInfo> getData() {
        return data;
    }

    public void setData(ArrayList<IntegralInfo> data) {
        this.data = data;
    }
}

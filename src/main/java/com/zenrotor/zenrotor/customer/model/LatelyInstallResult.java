/*
 * Holds the recent installation and after-sales schedule entries; it is Serializable, so it can be
 * written out whole, which needs its LatelyInstallInfo elements to be Serializable too.
 */
package com.zenrotor.zenrotor.customer.model;

import com.zenrotor.zenrotor.base.BaseResult;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 最近安装/售后排期列表(orderInfo!latelyInstall)的返回结果。
 */
public class LatelyInstallResult extends BaseResult implements Serializable {

    private static final long serialVersionUID = 5866268712137826105L;
    private ArrayList<LatelyInstallInfo> data;

    /**
     * Never returns null: a missing list becomes an empty one kept in the field.
     */
    public ArrayList<LatelyInstallInfo> getData() {
        if (data == null)
            data = new ArrayList<LatelyInstallInfo>();
        return data;
    }

    /**
     * Passing null is allowed; the next getData call replaces it with a fresh empty list.
     */
    public void setData(ArrayList<LatelyInstallInfo> data) {
        this.data = data;
    }
}

/*
 * Response that holds a list of FindStoreinfoItem on BaseResult. It has the same shape as the
 * other FindStoreinfoResultFor classes and differs only in its type name and serialVersionUID.
 */
package com.zenrotor.zenrotor.store.model;

import com.zenrotor.zenrotor.base.BaseResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 店面列表(storeInfo!findStoreinfo), 动态界面专用的返回类型.
 */
public class FindStoreinfoResultForAffair extends BaseResult implements Serializable {

    private static final long serialVersionUID = 5866268712137829108L;

    private List<FindStoreinfoItem> data;

    /**
     * Never null: a missing list is replaced by an empty one that is kept, so items added to it stay here.
     */
    public List<FindStoreinfoItem> getData() {
        // Calling setData(null) and then getData() returns a fresh empty list, so a response
        // without data shows up as zero stores.
        if (data == null) {
            data = new ArrayList<>();
        }
        return data;
    }

    public void setData(List<FindStoreinfoItem> data) {
        this.data = data;
    }
}

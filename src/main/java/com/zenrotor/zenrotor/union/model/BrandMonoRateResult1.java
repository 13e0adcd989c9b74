/*
 * Same BrandMonoRateItem list wrapper as BrandMonoRateResult, copied rather than inherited, so a
 * change to one is not picked up by the other.
 */
package com.zenrotor.zenrotor.union.model;

import com.zenrotor.zenrotor.base.BaseResult;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 品牌成单率列表（推给我的）
 */
public class BrandMonoRateResult1 extends BaseResult implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Null until set or until getData first runs.
     */
    private ArrayList<BrandMonoRateItem> data;

    /**
     * Never null: a missing list is replaced by an empty one that is kept, so adds go into this object.
     */
    public ArrayList<BrandMonoRateItem> getData() {
        if (data == null) {
            data = new ArrayList<>();
        }
        return data;
    }

    public void setData(ArrayList<BrandMonoRateItem> data) {
        this.data = data;
    }
}

/*
 * Response that wraps a list of BrandInfo on top of BaseResult.
 */
package com.zenrotor.zenrotor.store.model;

import com.zenrotor.zenrotor.base.BaseResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 全部品牌列表, 缓存在 ACache 的 CACHE_ALL_BRAND 下.
 */
public class FindBrandsResult extends BaseResult implements Serializable {

    private static final long serialVersionUID = 5866268712137829106L;

    private List<BrandInfo> data;

    /**
     * Never null: a missing list is replaced by an empty one that is kept, so items added to it stay here.
     */
    public List<BrandInfo> getData() {
        // A result whose list never arrived reads as zero brands rather than null; for example,
        // setData(null) followed by getData().size() gives 0.
        if (data == null) {
            data = new ArrayList<>();
        }
        return data;
    }

    public void setData(List<BrandInfo> data) {
        this.data = data;
    }
}

package com.zenrotor.zenrotor.store.model;

import com.zenrotor.zenrotor.base.BaseResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 标签分类列表.
 */
public class TagListResult extends BaseResult implements Serializable {

    private static final long serialVersionUID = 5866268712137829128L;

    private List<TagInfo> data;

    /**
     * Never null: a missing list is replaced by an empty one that is kept, so items added to it stay here.
     */
    public List<TagInfo> getData() {
        if (data == null) {
            data = new ArrayList<>();
        }
        return data;
    }

    public void setData(List<TagInfo> data) {
        this.data = data;
    }
}

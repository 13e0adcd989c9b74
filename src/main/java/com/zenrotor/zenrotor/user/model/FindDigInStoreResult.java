/*
 * Wraps a list under data, which is null until setData is called, so callers must check it first.
 */
package com.zenrotor.zenrotor.user.model;

import com.zenrotor.zenrotor.base.BaseResult;

import java.util.ArrayList;

public class FindDigInStoreResult extends BaseResult {
    private ArrayList<FindDigInStoreItem> data;

    public ArrayList<FindDigInStoreItem> getData() {
        return data;
    }

    public void setData(ArrayList<FindDigInStoreItem> data) {
        this.data = data;
    }
}

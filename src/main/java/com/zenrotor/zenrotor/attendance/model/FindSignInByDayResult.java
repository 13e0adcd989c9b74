/*
 * Wraps a list of FindSignInByDayItem under the field data. The getter returns the list as stored,
 * or null if it was never set.
 */
package com.zenrotor.zenrotor.attendance.model;

import com.zenrotor.zenrotor.base.BaseResult;

import java.io.Serializable;
import java.util.ArrayList;

public class FindSignInByDayResult extends BaseResult implements Serializable {
    /**
     * Changing this value breaks deserialization of instances serialized earlier.
     */
    private static final long serialVersionUID = 5866268712137826058L;
    private ArrayList<FindSignInByDayItem> data;

    public ArrayList<FindSignInByDayItem> getData() {
        return data;
    }

    public void setData(ArrayList<FindSignInByDayItem> data) {
        this.data = data;
    }
}

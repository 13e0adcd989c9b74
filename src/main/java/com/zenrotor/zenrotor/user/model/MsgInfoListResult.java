package com.zenrotor.zenrotor.user.model;

import com.zenrotor.zenrotor.base.BaseResult;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Answer to message!queryMessage: one page of messages (purchase and operation records).
 */
public class MsgInfoListResult extends BaseResult implements Serializable {

    private static final long serialVersionUID = 1L;
    private ArrayList<MsgInfo> data;

    /**
     * Never null: a missing list reads as empty.
     */
    public ArrayList<MsgInfo> getData() {
        if (data == null) {
            data = new ArrayList<>();
        }
        return data;
    }

    public void setData(ArrayList<MsgInfo> data) {
        this.data = data;
    }
}

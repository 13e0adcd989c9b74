package com.zenrotor.zenrotor.user.model;

import com.zenrotor.zenrotor.base.BaseResult;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Answer to msgtemplate!queryMsgtemplate: the user's SMS templates (at most 10), cached per user.
 */
public class QueryMsgtemplateResult extends BaseResult implements Serializable {

    private static final long serialVersionUID = 1L;
    private ArrayList<QueryMsgtemplateInfo> data;

    /**
     * Never null: a missing list reads as empty, so a template saved later can be added to it.
     */
    public ArrayList<QueryMsgtemplateInfo> getData() {
        if (data == null) {
            data = new ArrayList<>();
        }
        return data;
    }

    public void setData(ArrayList<QueryMsgtemplateInfo> data) {
        this.data = data;
    }
}

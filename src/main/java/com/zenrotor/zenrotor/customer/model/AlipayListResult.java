/*
 * Holds one page of payment records on top of BaseResult's common answer fields; the list is
 * stored through setData and read through a getter that fills a missing list in place.
 */
package com.zenrotor.zenrotor.customer.model;

import com.zenrotor.zenrotor.base.BaseResult;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 支付记录列表(alipay!queryAlipay)的返回结果，一页 AlipayInfo。
 */
public class AlipayListResult extends BaseResult implements Serializable {

    private static final long serialVersionUID = 5866268712137826103L;
    private ArrayList<AlipayInfo> data;

    /**
     * Never returns null: a missing list becomes an empty one kept in the field.
     */
    public ArrayList<AlipayInfo> getData() {
        if (data == null)
            data = new ArrayList<AlipayInfo>();
        return data;
    }

    public void setData(ArrayList<AlipayInfo> data) {
        this.data = data;
    }
}

/*
 * Stores only one serial number beside BaseResult's fields; it is Serializable so that the whole
 * object can be written to and read back from the cache.
 */
package com.zenrotor.zenrotor.customer.model;

import com.zenrotor.zenrotor.base.BaseResult;

import java.io.Serializable;

/**
 * 已关闭过的"订单完成申请被拒绝"提示：记下那次申请的流水号，按订单号存在 ACache 里
 * ("CACHE_REJECT_FINISH_ORDER" + orderno)，同一流水号的拒绝提示不再显示。
 */
public class RejectFinishOrderResult extends BaseResult implements Serializable {

    private static final long serialVersionUID = 5866268712137826114L;
    private String serialNumber;    //申请流水号

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }
}

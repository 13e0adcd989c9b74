/*
 * Describes one goods record tied to an order: the goods involved, who acted on it and why, the
 * customer and order numbers, a numeric record type and a creation time. It has only accessors,
 * and unlike the result classes here it does not extend BaseResult.
 */
package com.zenrotor.zenrotor.customer.model;

import com.zenrotor.zenrotor.stock.model.GoodsInfo;

import java.io.Serializable;
import java.util.List;

public class OrderOutputGoodInfo implements Serializable {

    /**
     * Serializable with id 1L. Serializing an instance whose goodsInfo is non-null also needs that
     * list and each GoodsInfo in it to be serializable, or writeObject throws
     * NotSerializableException.
     */
    private static final long serialVersionUID = 1L;
    private int id;//id（记录ID）
    private List<GoodsInfo> goodsInfo;//商品
    private String operAccount;//操作人
    private String reason;//原因
    private String operName;//操作人昵称
    private String clientID;
    private String orderno; //订单号
    private int recordType;
    private long creDate;


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public List<GoodsInfo> getGoodsInfo() {
        return goodsInfo;
    }

    public void setGoodsInfo(List<GoodsInfo> goodsInfo) {
        this.goodsInfo = goodsInfo;
    }

    public String getOperAccount() {
        return operAccount;
    }

    public void setOperAccount(String operAccount) {
        this.operAccount = operAccount;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getOperName() {
        return operName;
    }

    public void setOperName(String operName) {
        this.operName = operName;
    }


    public String getClientID() {
        return clientID;
    }

    public void setClientID(String clientID) {
        this.clientID = clientID;
    }

    public String getOrderno() {
        return orderno;
    }

    public void setOrderno(String orderno) {
        this.orderno = orderno;
    }

    public int getRecordType() {
        return recordType;
    }

    public void setRecordType(int recordType) {
        this.recordType = recordType;
    }

    public long getCreDate() {
        return creDate;
    }

    public void setCreDate(long creDate) {
        this.creDate = creDate;
    }
}

/*
 * Serializable record of one receipt entry: who submitted and audited it, which customer, store
 * and order it belongs to, its amount, type, state and timestamps, plus read flags.
 * PrefReceAdapter renders one list row per instance. It reads cname, prename, storeID, storeName,
 * recType, recState, creDate, amountMoney and serialNumber.
 */
package com.zenrotor.zenrotor.performance.model;

import com.zenrotor.zenrotor.base.BaseResult;

import java.io.Serializable;

public class RecListItem extends BaseResult implements Serializable{
    /**
     * Changing this constant, or the field types, makes previously serialized instances fail to
     * deserialize.
     */
    private static final long serialVersionUID = 5866268712137826019L;
    private int id;//id
    private String clientID;//收款客户standardID
    /**
     * Shown in the customer column of each PrefReceAdapter row.
     */
    private String cname;//客户名称
    /**
     * PrefReceAdapter compares this with equals against the previous row to decide where a store
     * header goes, so it must be non-null in grouped lists.
     */
    private String storeID;//storeID
    /**
     * Used as the text of that store header.
     */
    private String storeName;
    private String orderno;//订单号
    /**
     * Sent as the serialNumber extra when a row opens ReceivablesDetailActivity.
     */
    private String serialNumber;//流水号
    /**
     * Kept as a double, but PrefReceAdapter casts it to int for display, so 99.5 appears as 99.
     */
    private double amountMoney;//收款金额
    private String bigReceipt;//大单号
    private String smallReceipt;//小单号
    private String remarks;//备注
    /**
     * PrefReceAdapter passes this to DisplayUtils.getResIdByPay to choose the icon beside the
     * submitter name.
     */
    private int recType;//收款类型 （0:订单收款 1：欠款收款 2：押金退款3：特价收款4:砍单收款 ）
    /**
     * Only 0 and 1 get a label in PrefReceAdapter, and any other value shows as empty text.
     */
    private int recState;//收款状态（0未审批1通过）
    private int orderState;//订单状态（0欠款1已结清）
    private String ordername;//下单人姓名
    private String orderusername;//下单人id
    /**
     * Shown as the row title in PrefReceAdapter.
     */
    private String prename;//提交人姓名
    private String preusername;//提交人用户名
    private String auditname;//审核人姓名
    private String auditusername;//审核人用户名
    /**
     * Stored as plain text, and no format is enforced here.
     */
    private String auditDate;//审核时间
    /**
     * Must hold epoch milliseconds as decimal text, because PrefReceAdapter parses it with
     * Long.parseLong.
     */
    private String creDate;//提交时间
    private int isread;//是否已读
    private int unreadNum;//未读数量
    private int moneyType;//到款类型

    /**
     * The empty constructor allows a blank instance to be created and then filled through setters.
     */
    public RecListItem() {
    }

    public String getCname() {
        return cname;
    }

    public void setCname(String cname) {
        this.cname = cname;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getClientID() {
        return clientID;
    }

    public void setClientID(String clientID) {
        this.clientID = clientID;
    }

    public String getStoreID() {
        return storeID;
    }

    public void setStoreID(String storeID) {
        this.storeID = storeID;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getOrderno() {
        return orderno;
    }

    public void setOrderno(String orderno) {
        this.orderno = orderno;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public double getAmountMoney() {
        return amountMoney;
    }

    public void setAmountMoney(double amountMoney) {
        this.amountMoney = amountMoney;
    }

    public String getBigReceipt() {
        return bigReceipt;
    }

    public void setBigReceipt(String bigReceipt) {
        this.bigReceipt = bigReceipt;
    }

    public String getSmallReceipt() {
        return smallReceipt;
    }

    public void setSmallReceipt(String smallReceipt) {
        this.smallReceipt = smallReceipt;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public int getRecType() {
        return recType;
    }

    public void setRecType(int recType) {
        this.recType = recType;
    }

    public int getRecState() {
        return recState;
    }

    public void setRecState(int recState) {
        this.recState = recState;
    }

    public int getOrderState() {
        return orderState;
    }

    public void setOrderState(int orderState) {
        this.orderState = orderState;
    }

    public String getOrdername() {
        return ordername;
    }

    public void setOrdername(String ordername) {
        this.ordername = ordername;
    }

    public String getOrderusername() {
        return orderusername;
    }

    public void setOrderusername(String orderusername) {
        this.orderusername = orderusername;
    }

    public String getPrename() {
        return prename;
    }

    public void setPrename(String prename) {
        this.prename = prename;
    }

    public String getPreusername() {
        return preusername;
    }

    public void setPreusername(String preusername) {
        this.preusername = preusername;
    }

    public String getAuditname() {
        return auditname;
    }

    public void setAuditname(String auditname) {
        this.auditname = auditname;
    }

    public String getAuditusername() {
        return auditusername;
    }

    public void setAuditusername(String auditusername) {
        this.auditusername = auditusername;
    }

    public String getAuditDate() {
        return auditDate;
    }

    public void setAuditDate(String auditDate) {
        this.auditDate = auditDate;
    }

    public String getCreDate() {
        return creDate;
    }

    public void setCreDate(String creDate) {
        this.creDate = creDate;
    }

    public int getIsread() {
        return isread;
    }

    public void setIsread(int isread) {
        this.isread = isread;
    }

    public int getUnreadNum() {
        return unreadNum;
    }

    public void setUnreadNum(int unreadNum) {
        this.unreadNum = unreadNum;
    }

    public int getMoneyType() {
        return moneyType;
    }

    public void setMoneyType(int moneyType) {
        this.moneyType = moneyType;
    }
}

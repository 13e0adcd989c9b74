/*
 * A plain record of one message entry that combines payment-order details (order number, subject,
 * body, buyer, trade status, amounts), operator and store fields, and note fields. Every getter
 * and setter reads or writes its field directly, with no checks or defaults. Unlike the result
 * types it neither extends BaseResult nor implements Serializable.
 */
package com.zenrotor.zenrotor.user.model;

public class MsgInfo {
    /**
     * id is a primitive int, so an unset id reads as 0.
     */
    private int id;
    /**
     * The date fields are boxed Long and may be null, and unboxing a null into a long, as in
     * arithmetic or a long parameter, throws NullPointerException.
     */
    private Long oprDate;
    private String oprName;
    private String clientID;
    private String compName;
    private String storeID;
    private String storeName;
    /**
     * payOrderno is a String, so leading zeros are kept and comparisons must use equals.
     */
    private String payOrderno;
    private String subject;
    private String body;
    private String buyerLogonid;
    /**
     * tradeStatus, orderType, role and state are plain ints whose values this class does not
     * interpret; if unset they read as 0.
     */
    private int tradeStatus;
    private int goodsNumber;
    /**
     * Amounts are binary doubles, so a sum like 0.1 + 0.2 gives 0.30000000000000004; round or
     * format them before display or comparison.
     */
    private double totalAmount;
    private double receiptAmount;
    private double buyPayAmount;
    private int orderType;
    private String prename;
    private String preusername;
    private int role;
    private String emptype;
    private Long paymentDate;
    private Long closeDate;
    private Long createDate;
    /**
     * noteNumber and noteContent are separate fields, and setting one does not update the other.
     */
    private int noteNumber;
    private String noteContent;
    private String summary;
    /**
     * state has its own accessors, separate from tradeStatus.
     */
    private int state;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    /**
     * Returns the boxed value as stored, which may be null.
     */
    public Long getOprDate() {
        return oprDate;
    }

    public void setOprDate(Long oprDate) {
        this.oprDate = oprDate;
    }

    public String getNoteContent() {
        return noteContent;
    }

    public void setNoteContent(String noteContent) {
        this.noteContent = noteContent;
    }

    public String getOprName() {
        return oprName;
    }

    public void setOprName(String oprName) {
        this.oprName = oprName;
    }

    public int getNoteNumber() {
        return noteNumber;
    }

    public void setNoteNumber(int noteNumber) {
        this.noteNumber = noteNumber;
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

    public String getCompName() {
        return compName;
    }

    public void setCompName(String compName) {
        this.compName = compName;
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

    public String getPayOrderno() {
        return payOrderno;
    }

    public void setPayOrderno(String payOrderno) {
        this.payOrderno = payOrderno;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getBuyerLogonid() {
        return buyerLogonid;
    }

    public void setBuyerLogonid(String buyerLogonid) {
        this.buyerLogonid = buyerLogonid;
    }

    public int getTradeStatus() {
        return tradeStatus;
    }

    public void setTradeStatus(int tradeStatus) {
        this.tradeStatus = tradeStatus;
    }

    public int getGoodsNumber() {
        return goodsNumber;
    }

    public void setGoodsNumber(int goodsNumber) {
        this.goodsNumber = goodsNumber;
    }

    public double getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(double totalAmount) {
        this.totalAmount = totalAmount;
    }

    public double getReceiptAmount() {
        return receiptAmount;
    }

    public void setReceiptAmount(double receiptAmount) {
        this.receiptAmount = receiptAmount;
    }

    public double getBuyPayAmount() {
        return buyPayAmount;
    }

    public void setBuyPayAmount(double buyPayAmount) {
        this.buyPayAmount = buyPayAmount;
    }

    public int getOrderType() {
        return orderType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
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

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public String getEmptype() {
        return emptype;
    }

    public void setEmptype(String emptype) {
        this.emptype = emptype;
    }

    /**
     * paymentDate, closeDate and createDate are all optional here, since each may stay null.
     */
    public Long getPaymentDate() {
        return paymentDate;
    }

    public void setPaymentDate(Long paymentDate) {
        this.paymentDate = paymentDate;
    }

    public Long getCloseDate() {
        return closeDate;
    }

    public void setCloseDate(Long closeDate) {
        this.closeDate = closeDate;
    }

    public Long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Long createDate) {
        this.createDate = createDate;
    }
}

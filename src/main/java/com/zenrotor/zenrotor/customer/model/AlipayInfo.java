/*
 * Holds one payment order record as plain private fields with a getter and a setter for each,
 * extending BaseResult so it can be used wherever that result type is expected. No method
 * validates, converts or combines values. The three amounts are independent doubles, the payment
 * and contract dates are free text, and the creation time is a boxed Long. Values come back
 * exactly as they were set, so any parsing or consistency check between fields is left to the
 * caller.
 */
package com.zenrotor.zenrotor.customer.model;

import com.zenrotor.zenrotor.base.BaseResult;

public class AlipayInfo extends BaseResult {
    /**
     * Primitive ints default to 0 when never set, so a zero id, count, type or role cannot be told
     * apart from a missing one.
     */
    private int id;                  //订单id
    private int goodsNumber;         //商品数量
    private int orderType;           //订单类型
    private int role;                //角色
    /**
     * None of these three amounts is derived from the others in this class; each is set and read
     * on its own, so receiptAmount is not updated when buyPayAmount changes.
     */
    private double totalAmount ;      //合同总额
    private double receiptAmount;    //已收款金额
    private double buyPayAmount;     //本次支付款额
    /**
     * String identifiers are stored as given, with no format or emptiness check.
     */
    private String clientID;         //客户id
    private String compName;         //公司名称
    private String storeID;         //  门店id
    private String storeName;         //  门店名称
    private String payOrderno;      // 订单号
    private String subject;         //商品的标题/交易标题/订单标题/订单关键字等
    private String body;            //购买商品名称
    private String buyerLogonid;    //买家登录账号
    /**
     * Stored as received; the class does not check it against any set of statuses.
     */
    private String tradeStatus;     // TRADE_SUCCESS
    private String prename;         //操作人姓名
    private String preusername;     //操作人账号
    private String emptype;         //销售
    /**
     * Both date fields are plain text, and no format is enforced here.
     */
    private String paymentDate;     // 打款日期
    private String closeDate;       // 合同日期
    /**
     * Boxed Long, so getCreateDate returns null until the setter is called; unboxing that result
     * into a long would throw NullPointerException.
     */
    private Long createDate;        //创建时间

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getGoodsNumber() {
        return goodsNumber;
    }

    public void setGoodsNumber(int goodsNumber) {
        this.goodsNumber = goodsNumber;
    }

    public int getOrderType() {
        return orderType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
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

    public String getTradeStatus() {
        return tradeStatus;
    }

    public void setTradeStatus(String tradeStatus) {
        this.tradeStatus = tradeStatus;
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

    public String getEmptype() {
        return emptype;
    }

    public void setEmptype(String emptype) {
        this.emptype = emptype;
    }

    public String getPaymentDate() {
        return paymentDate;
    }

    public void setPaymentDate(String paymentDate) {
        this.paymentDate = paymentDate;
    }

    public String getCloseDate() {
        return closeDate;
    }

    public void setCloseDate(String closeDate) {
        this.closeDate = closeDate;
    }

    public Long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Long createDate) {
        this.createDate = createDate;
    }
}

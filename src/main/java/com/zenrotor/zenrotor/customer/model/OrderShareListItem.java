/*
 * Represents one shared order. It holds the sending side (customer, store, salesperson and share
 * time) and the receiving side, whose fields start with rec or receive and include the receiver's
 * order number, store role and admin flag. All members are plain accessors with no defaults, so
 * any String getter can return null and int fields read 0 when absent. It extends BaseResult but
 * does not itself declare Serializable, unlike OrderListItemInfo.
 */
package com.zenrotor.zenrotor.customer.model;

import com.zenrotor.zenrotor.base.BaseResult;

public class OrderShareListItem extends BaseResult {

    private int id;
    private String clientID;//客户ID
    private String storeID;//门店
    private String storeName;//门店名称
    /**
     * These codes differ from OrderListItemInfo.orderType: only 1 and 2 are listed for this class,
     * so a value from one field does not carry the same meaning in the other.
     */
    private int orderType;//（1打补丁 2电子商务签单）
    /**
     * An int flag where 0 means not signed, which is also its value when nothing sets it.
     */
    private int isSign;//（0未签单 1已签单）
    private String recBrand;//收货门店品牌
    /**
     * Held as a String, unlike the long dates in OrderListItemInfo, so no numeric time conversion
     * applies to it; shareDate below is stored the same way.
     */
    private String signDate;//签单时间

    public String getRecBrand() {
        return recBrand;
    }

    public void setRecBrand(String recBrand) {
        this.recBrand = recBrand;
    }

    public String getSignDate() {
        return signDate;
    }

    public void setSignDate(String signDate) {
        this.signDate = signDate;
    }

    /**
     * This is the sender-side order number; the receiving side's number is kept separately in
     * recOrderno.
     */
    private String orderno;//订单号
    private String clevel;//订单等级
    private String cname;//客户姓名
    private String cphone;//客户电话
    private String cplot;//客户小区
    private String caddress;//客户地址
    /**
     * shareName is the display name and shareUsername the account; receiveName and receiveUsername
     * pair up the same way on the receiving side.
     */
    private String shareName;//销售名
    private String shareUsername;//销售账号
    private String recClientID;//接收ID
    private String recStoreID;//接收门店ID
    private String recStoreName;//接收门店名称
    private String recImageUrl;

    /**
     * The role is an int with no codes given in this class; like recIsAdmin, it reads 0 when left
     * unset.
     */
    private int recRole;//接收门店角色

    private int recIsAdmin;//接收门店是否是管理员门店

    private String recOrderno;//接收订单号
    private String receiveName;//接收人
    private String receiveUsername;//接受人账号
    private String shareDate;//分享时间

    public String getRecImageUrl() {
        return recImageUrl;
    }

    public void setRecImageUrl(String recImageUrl) {
        this.recImageUrl = recImageUrl;
    }

    public int getRecRole() {
        return recRole;
    }

    public void setRecRole(int recRole) {
        this.recRole = recRole;
    }

    public int getRecIsAdmin() {
        return recIsAdmin;
    }

    public void setRecIsAdmin(int recIsAdmin) {
        this.recIsAdmin = recIsAdmin;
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

    public int getOrderType() {
        return orderType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public String getOrderno() {
        return orderno;
    }

    public void setOrderno(String orderno) {
        this.orderno = orderno;
    }

    public String getClevel() {
        return clevel;
    }

    public void setClevel(String clevel) {
        this.clevel = clevel;
    }

    public String getCname() {
        return cname;
    }

    public void setCname(String cname) {
        this.cname = cname;
    }

    public String getCphone() {
        return cphone;
    }

    public void setCphone(String cphone) {
        this.cphone = cphone;
    }

    public String getCplot() {
        return cplot;
    }

    public void setCplot(String cplot) {
        this.cplot = cplot;
    }

    public String getCaddress() {
        return caddress;
    }

    public void setCaddress(String caddress) {
        this.caddress = caddress;
    }

    public String getShareName() {
        return shareName;
    }

    public void setShareName(String shareName) {
        this.shareName = shareName;
    }

    public String getShareUsername() {
        return shareUsername;
    }

    public void setShareUsername(String shareUsername) {
        this.shareUsername = shareUsername;
    }

    public String getRecClientID() {
        return recClientID;
    }

    public void setRecClientID(String recClientID) {
        this.recClientID = recClientID;
    }

    public String getRecStoreID() {
        return recStoreID;
    }

    public void setRecStoreID(String recStoreID) {
        this.recStoreID = recStoreID;
    }

    public String getRecStoreName() {
        return recStoreName;
    }

    public void setRecStoreName(String recStoreName) {
        this.recStoreName = recStoreName;
    }

    public String getRecOrderno() {
        return recOrderno;
    }

    public void setRecOrderno(String recOrderno) {
        this.recOrderno = recOrderno;
    }

    public String getReceiveName() {
        return receiveName;
    }

    public void setReceiveName(String receiveName) {
        this.receiveName = receiveName;
    }

    public String getReceiveUsername() {
        return receiveUsername;
    }

    public void setReceiveUsername(String receiveUsername) {
        this.receiveUsername = receiveUsername;
    }

    public String getShareDate() {
        return shareDate;
    }

    public void setShareDate(String shareDate) {
        this.shareDate = shareDate;
    }

    public int getIsSign() {
        return isSign;
    }

    public void setIsSign(int isSign) {
        this.isSign = isSign;
    }
}

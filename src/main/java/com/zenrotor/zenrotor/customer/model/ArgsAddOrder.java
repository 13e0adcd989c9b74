/*
 * Collects the fields of an order request through setters and turns them into a parameter map in
 * getArgs. Thirteen keys are always written, null or default values included. Optional text fields
 * go in only when TextUtils.isEmpty is false, list fields only when non-empty, and the two money
 * fields only when not exactly zero. caddress is the one key gated by another field, orderType,
 * rather than by its own value. The map therefore changes shape with both the values set and the
 * order type.
 */
package com.zenrotor.zenrotor.customer.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ArgsAddOrder {
    private String clientID;
    private String storeID;
    private String clevel;
    /**
     * Tag list held by reference; an empty or null list leaves clabel out of the map.
     */
    private ArrayList<ArgsTag> clabel;
    private String preusername;
    private String storeName;
    private String cname;
    private String cphone;
    private String cplot;
    private String caddress;
    private String prename;
    private String fuContent;
    private String location;
    private String longitude;
    private String latitude;
    private String pictureUrl;
    private String pictureUrlBig;
    private String fuTypeName;
    private String memo;
    private int orderType;          //订单类型，为 1 时上传 caddress
    private String nextDate;
    /**
     * Primitive doubles start at 0.0, which getArgs reads as "no amount".
     */
    private double ordMoney;
    private double amountMoney;
    /**
     * Primitive int, so it is sent as 0 when never set.
     */
    private int recType;
    private String bigReceipt;
    private String smallReceipt;
    private String remarks;
    private String contractUrl;
    private String contractUrlBig;
    /**
     * Held by reference; getArgs places this same list object in the map.
     */
    private ArrayList<FollowImageItem> pictures;

    public String getCaddress() {
        return caddress;
    }

    public void setCaddress(String caddress) {
        this.caddress = caddress;
    }

    public ArrayList<FollowImageItem> getPictures() {
        return pictures;
    }

    public void setPictures(ArrayList<FollowImageItem> pictures) {
        this.pictures = pictures;
    }

    public double getOrdMoney() {
        return ordMoney;
    }

    public void setOrdMoney(double ordMoney) {
        this.ordMoney = ordMoney;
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

    public String getContractUrl() {
        return contractUrl;
    }

    public void setContractUrl(String contractUrl) {
        this.contractUrl = contractUrl;
    }

    public String getContractUrlBig() {
        return contractUrlBig;
    }

    public void setContractUrlBig(String contractUrlBig) {
        this.contractUrlBig = contractUrlBig;
    }

    public String getNextDate() {
        return nextDate;
    }

    public void setNextDate(String nextDate) {
        this.nextDate = nextDate;
    }

    public int getOrderType() {
        return orderType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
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

    public String getClevel() {
        return clevel;
    }

    public void setClevel(String clevel) {
        this.clevel = clevel;
    }

    public ArrayList<ArgsTag> getClabel() {
        return clabel;
    }

    public void setClabel(ArrayList<ArgsTag> clabel) {
        this.clabel = clabel;
    }

    public String getPreusername() {
        return preusername;
    }

    public void setPreusername(String preusername) {
        this.preusername = preusername;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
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

    public String getPrename() {
        return prename;
    }

    public void setPrename(String prename) {
        this.prename = prename;
    }

    public String getFuContent() {
        return fuContent;
    }

    public void setFuContent(String fuContent) {
        this.fuContent = fuContent;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public String getPictureUrlBig() {
        return pictureUrlBig;
    }

    public void setPictureUrlBig(String pictureUrlBig) {
        this.pictureUrlBig = pictureUrlBig;
    }

    public String getFuTypeName() {
        return fuTypeName;
    }

    public void setFuTypeName(String fuTypeName) {
        this.fuTypeName = fuTypeName;
    }

    /**
     * Builds a fresh HashMap per call, with keys named after the fields and values placed exactly
     * as stored.
     */
    public Map<String,Object> getArgs(){
        Map<String,Object> args = new HashMap<>();
        args.put("clientID",clientID);
        args.put("storeID",storeID);
        args.put("storeName",storeName);
        // clevel is put unconditionally here, so a null level is still sent as a key.
        args.put("clevel",clevel);
        if (clabel != null && clabel.size() > 0) {
            args.put("clabel",clabel);
        }
        args.put("cname",cname);
        // An empty or null phone or plot is left out of the map rather than sent blank.
        if (!TextUtils.isEmpty(cphone)) args.put("cphone",cphone);
        if (!TextUtils.isEmpty(cplot)) args.put("cplot",cplot);
        args.put("prename",prename);
        args.put("preusername",preusername);
        // Follow-up type and content are optional here and are omitted when blank.
        if (!TextUtils.isEmpty(fuTypeName)) args.put("fuTypeName",fuTypeName);
        if (!TextUtils.isEmpty(fuContent)) args.put("fuContent",fuContent);
        args.put("location",location);
        args.put("longitude",longitude);
        args.put("latitude",latitude);
        args.put("memo",memo);
        args.put("orderType",orderType);
        // Gated by orderType rather than by caddress itself: with orderType 1 the address is sent
        // even if null, and with orderType 2 it is left out even if filled.
        if (orderType == 1) args.put("caddress",caddress);
        if (!TextUtils.isEmpty(nextDate)) args.put("nextDate",nextDate);
        // Only exactly zero is skipped, so ordMoney 1500.5 or a negative amount is sent, while an
        // unset 0.0 is omitted.
        if (ordMoney != 0) args.put("ordMoney",ordMoney);
        if (amountMoney != 0) args.put("amountMoney",amountMoney);
        // Unlike the money fields, recType is sent even at its default of 0.
        args.put("recType",recType);
        // Receipt, remark and contract strings each appear only when non-empty, independently of
        // one another.
        if (!TextUtils.isEmpty(bigReceipt)) args.put("bigReceipt",bigReceipt);
        if (!TextUtils.isEmpty(smallReceipt)) args.put("smallReceipt",smallReceipt);
        if (!TextUtils.isEmpty(remarks)) args.put("remarks",remarks);
        if (!TextUtils.isEmpty(contractUrl)) args.put("contractUrl",contractUrl);
        if (!TextUtils.isEmpty(contractUrlBig)) args.put("contractUrlBig",contractUrlBig);
        // An empty list is treated like null and left out of the map.
        if (pictures != null && pictures.size() > 0){
            args.put("pictures",pictures);
        }
        return args;
    }
}

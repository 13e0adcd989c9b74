/*
 * Collects the fields of a follow-up request through setters and turns them into a parameter map
 * in getArgs. Most keys go into the map on every call, null or not. afterOrderno and nextDate are
 * added only as non-empty text, and pictures only as a non-empty list. Each getArgs call also
 * writes the current orderno to the Android debug log.
 */
package com.zenrotor.zenrotor.customer.model;

import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ArgsAddFollow {
    private String clientID;
    private String storeID;
    private String orderno;
    private String preName;
    private String fuContent;
    private String fuTypeName;
    /**
     * Primitive int, so it is sent as 0 when never set.
     */
    private int orderType;
    private String totalCode;
    private String preusername;
    private String location;
    /**
     * Coordinates are kept as strings and passed through without parsing.
     */
    private String longitude;
    private String latitude;
    private String pictureUrl;
    private String pictureUrlBig;
    private String afterOrderno;
    private String nextDate;
    /**
     * Held by reference; changes the caller makes after setPictures appear in the next getArgs
     * map.
     */
    private ArrayList<FollowImageItem> pictures;

    public ArrayList<FollowImageItem> getPictures() {
        return pictures;
    }

    public void setPictures(ArrayList<FollowImageItem> pictures) {
        this.pictures = pictures;
    }

    public String getNextDate() {
        return nextDate;
    }

    public void setNextDate(String nextDate) {
        this.nextDate = nextDate;
    }

    public String getAfterOrderno() {
        return afterOrderno;
    }

    public void setAfterOrderno(String afterOrderno) {
        this.afterOrderno = afterOrderno;
    }

    public String getPictureUrlBig() {
        return pictureUrlBig;
    }

    public void setPictureUrlBig(String pictureUrlBig) {
        this.pictureUrlBig = pictureUrlBig;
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

    public String getOrderno() {
        return orderno;
    }

    public void setOrderno(String orderno) {
        this.orderno = orderno;
    }

    public String getPreName() {
        return preName;
    }

    public void setPreName(String preName) {
        this.preName = preName;
    }

    public String getFuContent() {
        return fuContent;
    }

    public void setFuContent(String fuContent) {
        this.fuContent = fuContent;
    }

    public String getFuTypeName() {
        return fuTypeName;
    }

    public void setFuTypeName(String fuTypeName) {
        this.fuTypeName = fuTypeName;
    }

    public int getOrderType() {
        return orderType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public String getTotalCode() {
        return totalCode;
    }

    public void setTotalCode(String totalCode) {
        this.totalCode = totalCode;
    }

    public String getPreusername() {
        return preusername;
    }

    public void setPreusername(String preusername) {
        this.preusername = preusername;
    }

    /**
     * Twelve keys are always present, including those whose value is null; only the three optional
     * entries below depend on content.
     */
    public Map<String,Object> getArgs(){
        Map<String, Object> args = new HashMap<>();
        args.put("clientID",clientID);
        args.put("storeID",storeID);
        args.put("orderno",orderno);
        // Logs under tag qkx on every call, so building the map twice logs twice.
        Log.d("qkx","AddFollow argsAddFollow getArgs orderno = "+orderno);
        args.put("preName",preName);
        args.put("fuContent",fuContent);
        args.put("fuTypeName",fuTypeName);
        // Autoboxed to Integer in the map; an unset orderType appears as 0.
        args.put("orderType",orderType);
        args.put("totalCode",totalCode);
        args.put("preusername",preusername);
        args.put("location",location);
        args.put("longitude",longitude);
        args.put("latitude",latitude);
        // TextUtils.isEmpty treats null and "" alike, so a blank afterOrderno or nextDate is
        // omitted instead of being sent empty.
        if (!TextUtils.isEmpty(afterOrderno)) args.put("afterOrderno",afterOrderno);
        if (!TextUtils.isEmpty(nextDate)) args.put("nextDate",nextDate);

        // An empty list is treated like null and left out of the map.
        if (pictures != null && pictures.size() > 0){
            args.put("pictures",pictures);
        }
        return args;
    }
}

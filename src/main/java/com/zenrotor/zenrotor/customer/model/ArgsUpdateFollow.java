/*
 * Carries an edit to a follow-up record, its text, next date and pictures, plus store and name
 * context, and turns it into a map with getArgs. followID, fuContent and orderno are always sent,
 * null or not; nextDate, storeID, prename, cname and orderPreusername only when non-empty, and
 * pictures only when the list has items. pictureUrlBig and pictureUrl have accessors but getArgs
 * never reads them, so they do not reach the map.
 */
package com.zenrotor.zenrotor.customer.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ArgsUpdateFollow {
    private String followID;
    private String orderno;
    private String fuContent;
    private String pictureUrlBig;
    private String pictureUrl;
    /**
     * getArgs hands this same list to the map without copying it, so the map refers to the same
     * FollowImageItem objects held here.
     */
    private ArrayList<FollowImageItem> pictures;
    private String nextDate;

    private String storeID;
    private String prename;
    private String cname;
    private String orderPreusername;

    public String getStoreID() {
        return storeID;
    }

    public void setStoreID(String storeID) {
        this.storeID = storeID;
    }

    public String getPrename() {
        return prename;
    }

    public void setPrename(String prename) {
        this.prename = prename;
    }

    public String getCname() {
        return cname;
    }

    public void setCname(String cname) {
        this.cname = cname;
    }

    public String getOrderPreusername() {
        return orderPreusername;
    }

    public void setOrderPreusername(String orderPreusername) {
        this.orderPreusername = orderPreusername;
    }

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

    public String getFollowID() {
        return followID;
    }

    public void setFollowID(String followID) {
        this.followID = followID;
    }

    public String getOrderno() {
        return orderno;
    }

    public void setOrderno(String orderno) {
        this.orderno = orderno;
    }

    public String getFuContent() {
        return fuContent;
    }

    public void setFuContent(String fuContent) {
        this.fuContent = fuContent;
    }

    public String getPictureUrlBig() {
        return pictureUrlBig;
    }

    public void setPictureUrlBig(String pictureUrlBig) {
        this.pictureUrlBig = pictureUrlBig;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    /**
     * Each call builds a new HashMap; an object with only followID, fuContent and orderno set
     * yields a map with just those three keys.
     */
    public Map<String, Object> getArgs(){
        Map<String, Object> params = new HashMap<>();
        params.put("followID", followID);
        params.put("fuContent", fuContent);
        params.put("orderno", orderno);
        if (!TextUtils.isEmpty(nextDate)) {
            params.put("nextDate", nextDate);
        }
        // An empty list is treated like null and omits the key, so an empty list is never sent as
        // a pictures entry.
        if (pictures != null && pictures.size() > 0) {
            params.put("pictures", pictures);
        }
        if (!TextUtils.isEmpty(storeID)) {
            params.put("storeID", storeID);
        }
        if (!TextUtils.isEmpty(prename)) {
            params.put("prename", prename);
        }
        if (!TextUtils.isEmpty(cname)) {
            params.put("cname", cname);
        }
        if (!TextUtils.isEmpty(orderPreusername)) {
            params.put("orderPreusername", orderPreusername);
        }
        return params;
    }
}

/*
 * Serializable record of one follow-up on an order. It holds identifiers, preName, fuContent,
 * fuTypeName, creDate, a location with longitude and latitude as strings, a single pictureUrl and
 * pictureUrlBig pair, and a pictures list of FollowImageItem. getPreName, getFuContent and
 * getFuTypeName never return null: on a null field they store an empty string and return it, so
 * those getters also change the object's state. The other getters return the stored value as is,
 * including null.
 */
package com.zenrotor.zenrotor.customer.model;

import java.io.Serializable;
import java.util.ArrayList;

public class OrderFollowInfo implements Serializable {

  private static final long serialVersionUID = 5866268712137818052L;

  /**
   * Capitalised field name; setId assigns it without this because the parameter differs from it by
   * case.
   */
  private int Id;
  private String followID;
  private String clientID;
  private String storeID;
  private String orderno;
  private String preName;// 跟进人用户名
  private String fuContent;
  private String fuTypeName;
  private long creDate;
  private String location;
  private String longitude;
  private String latitude;
  /**
   * Single picture pair kept next to the pictures list; nothing here keeps the two in step.
   */
  private String pictureUrl;
  private String pictureUrlBig;
  private ArrayList<FollowImageItem> pictures;

  /**
   * Unlike the text getters, returns null when no list was set.
   */
  public ArrayList<FollowImageItem> getPictures() {
    return pictures;
  }

  public void setPictures(ArrayList<FollowImageItem> pictures) {
    this.pictures = pictures;
  }

  public String getFollowID() {
    return followID;
  }

  public void setFollowID(String followID) {
    this.followID = followID;
  }

  public int getId() {
    return Id;
  }

  public void setId(int id) {
    Id = id;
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
    // Null is replaced by "" and written back, so later calls see the stored empty string;
    // setPreName(null) restores null until the next get.
    if (preName == null) {
      preName = "";
    }
    return preName;
  }

  public void setPreName(String preName) {
    this.preName = preName;
  }

  public String getFuContent() {
    if (fuContent == null) {
      fuContent = "";
    }
    return fuContent;
  }

  public void setFuContent(String fuContent) {
    this.fuContent = fuContent;
  }

  public String getFuTypeName() {
    if (fuTypeName == null) {
      fuTypeName = "";
    }
    return fuTypeName;
  }

  public void setFuTypeName(String fuTypeName) {
    this.fuTypeName = fuTypeName;
  }

  public long getCreDate() {
    return creDate;
  }

  public void setCreDate(long creDate) {
    this.creDate = creDate;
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
}

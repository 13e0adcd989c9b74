/*
 * Serializable label record with an id, clientID, storeID, codes, names and a creDate. It also
 * holds a nested list flabeinfo of the same type, so labels can form a tree of LableInfo objects.
 * getFlabeinfo never returns null: when no list is set, it creates and stores an empty ArrayList,
 * so callers can add to the result directly. creDate is a boxed Long and can be null, unlike the
 * int fields, which default to 0.
 */
package com.zenrotor.zenrotor.customer.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LableInfo implements Serializable {


  private static final long serialVersionUID = 5866268712137826027L;

  private int id;
  private String clientID;
  private String storeID;
  private int titleType;
  private int labelLevel;
  private String labelCode;
  private String flabelCode;
  private String labelName;
  /**
   * Boxed, so unboxing a null value from getCreDate into a long throws NullPointerException.
   */
  private Long creDate;
  private String flabelName;
/**
 * Each child is itself a LableInfo, so serializing one label also serializes its whole nested
 * list.
 */
private List<LableInfo> flabeinfo;

  public String getFlabelName() {
    return flabelName;
  }

  public void setFlabelName(String flabelName) {
    this.flabelName = flabelName;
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

  public int getTitleType() {
    return titleType;
  }

  public void setTitleType(int titleType) {
    this.titleType = titleType;
  }

  public int getLabelLevel() {
    return labelLevel;
  }

  public void setLabelLevel(int labelLevel) {
    this.labelLevel = labelLevel;
  }

  public String getLabelCode() {
    return labelCode;
  }

  public void setLabelCode(String labelCode) {
    this.labelCode = labelCode;
  }

  public String getFlabelCode() {
    return flabelCode;
  }

  public void setFlabelCode(String flabelCode) {
    this.flabelCode = flabelCode;
  }

  public String getLabelName() {
    return labelName;
  }

  public void setLabelName(String labelName) {
    this.labelName = labelName;
  }

  public Long getCreDate() {
    return creDate;
  }

  public void setCreDate(Long creDate) {
    this.creDate = creDate;
  }

  public List<LableInfo> getFlabeinfo() {
    if (flabeinfo==null)
      flabeinfo = new ArrayList<LableInfo>();
    return flabeinfo;
  }

  public void setFlabeinfo(List<LableInfo> flabeinfo) {
    this.flabeinfo = flabeinfo;
  }
}

/*
 * Serializable holder for a digPictureUrl and digPictureUrlBig string pair with plain accessors,
 * extending BaseResult. Its serialVersionUID equals that of ContractUriItem. The two classes stay
 * distinct under serialization because the class name is part of the stream.
 */
package com.zenrotor.zenrotor.customer.model;

import com.zenrotor.zenrotor.base.BaseResult;

import java.io.Serializable;

public class DigPictureItem extends BaseResult implements Serializable {

  private static final long serialVersionUID = 5866268712137826046L;

  private String digPictureUrl;
  private String digPictureUrlBig;

  public String getDigPictureUrl() {
    return digPictureUrl;
  }

  public void setDigPictureUrl(String digPictureUrl) {
    this.digPictureUrl = digPictureUrl;
  }

  public String getDigPictureUrlBig() {
    return digPictureUrlBig;
  }

  public void setDigPictureUrlBig(String digPictureUrlBig) {
    this.digPictureUrlBig = digPictureUrlBig;
  }
}

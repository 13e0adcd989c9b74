/*
 * Serializable pair of contract image URL strings, contractUrl and contractUrlBig, with plain
 * accessors. It has the same fields as ContractUriItem but no BaseResult parent, so the two are
 * not interchangeable types.
 */
package com.zenrotor.zenrotor.customer.model;

import java.io.Serializable;

public class ContactImageItem implements Serializable {

  private static final long serialVersionUID = 5866268712137826040L;
private String contractUrl;
private String contractUrlBig;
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
}

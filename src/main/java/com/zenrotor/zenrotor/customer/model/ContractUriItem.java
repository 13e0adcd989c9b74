/*
 * Serializable holder for a contractUrl and contractUrlBig string pair; ArgsUpdateOrder sends a
 * list of these under the contract key. It extends BaseResult, so it also carries whatever state
 * that parent declares.
 */
package com.zenrotor.zenrotor.customer.model;

import com.zenrotor.zenrotor.base.BaseResult;

import java.io.Serializable;

public class ContractUriItem extends BaseResult implements Serializable {

  private static final long serialVersionUID = 5866268712137826046L;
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

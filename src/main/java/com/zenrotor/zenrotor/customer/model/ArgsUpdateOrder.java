/*
 * Collects the fields of an order update through plain setters, then turns them into a
 * string-keyed map in getArgs. Callers fill in the fields they need before calling getArgs.
 * getArgs reads the current state and leaves it unchanged. Some keys are always written, even when
 * the value is null or 0. Others are written only when their field passes an emptiness or sentinel
 * check, so an unset field becomes either a null entry or a missing key depending on its group.
 * Because the class is Serializable, any field added must be Serializable or transient for Java
 * serialization of an instance to work.
 */
package com.zenrotor.zenrotor.customer.model;

import android.text.TextUtils;
import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ArgsUpdateOrder implements Serializable {

  /**
   * Fixed stream version for Java serialization; changing it makes previously serialized instances
   * fail to deserialize.
   */
  private static final long serialVersionUID = 5860268712137826052L;

  private String storeID;//门店ID
  private String clientID;//购机客户ID
  private String orderno;//订单号
  private String storeName;//门店名称
  private String clevel;//客户级别
  /**
   * Sent under the key clabel only when non-null and non-empty; the map holds this same list
   * object, not a copy.
   */
  private ArrayList<ArgsTag> clabel;//客户标签
  private String cname;//用户名称
  private String cphone;
  private String cplot;
  private String prename;
  private String username;
  private String preusername;//申请人用户名
  private int role;
  private int oldOrderType;//原订单类型
  private int orderType;//现在订单类型
  private String caddress;//用户地址
  private int resMoney;
  /**
   * Left out of the map when 0, so an explicit zero and an unset value look the same; resMoney,
   * insMoney and finalMoney are sent even when 0.
   */
  private int ordMoney;
  private String gatherUrl1;
  private int insMoney;
  /**
   * Always sent, so an unset value goes out as 0.
   */
  private long preinsDate;
  private String gatherUrl2;
  private String installName;
  private long installDate; //安装日期
  private String nextDate;//挂单截止日期
  private int finalMoney;
  private int isInstallDate;//是否是定时上门时间
  private String gatherUrl3;
  private String memo;
  private String digname;//勘测负责人名称
  private String digusername;//勘测负责人用户名
  /**
   * Left out of the map when it is 0, which is also its default, or -1.
   */
  private long measureDate;//上门日期
  /**
   * Always put into the map, so if it was never set the key contract is present with a null value.
   */
  private ArrayList<ContractUriItem> contract;
  /**
   * Unlike contract, left out of the map when null or empty.
   */
  private ArrayList<FollowImageItem> pictures;

  private String afterOrderno;//售后单号

  private String imgUrlReceipt;
  private String imgUrlReceiptBig;
  /**
   * Defaults to 0 like any int field, so the key is sent as 0 unless the setter was called with
   * -1.
   */
  private int isSingleEnd;// -1 时不提交

  public String getDigname() {
    return digname;
  }

  public void setDigname(String digname) {
    this.digname = digname;
  }

  public String getDigusername() {
    return digusername;
  }

  public void setDigusername(String digusername) {
    this.digusername = digusername;
  }

  public long getMeasureDate() {
    return measureDate;
  }

  public void setMeasureDate(long measureDate) {
    this.measureDate = measureDate;
  }

  public String getImgUrlReceipt() {
    return imgUrlReceipt;
  }

  public void setImgUrlReceipt(String imgUrlReceipt) {
    this.imgUrlReceipt = imgUrlReceipt;
  }

  public String getImgUrlReceiptBig() {
    return imgUrlReceiptBig;
  }

  public void setImgUrlReceiptBig(String imgUrlReceiptBig) {
    this.imgUrlReceiptBig = imgUrlReceiptBig;
  }

  public int getIsSingleEnd() {
    return isSingleEnd;
  }

  public void setIsSingleEnd(int isSingleEnd) {
    this.isSingleEnd = isSingleEnd;
  }

  public String getAfterOrderno() {
    return afterOrderno;
  }

  public void setAfterOrderno(String afterOrderno) {
    this.afterOrderno = afterOrderno;
  }

  public ArrayList<ContractUriItem> getContract() {
    return contract;
  }

  public void setContract(ArrayList<ContractUriItem> contract) {
    this.contract = contract;
  }

  public ArrayList<FollowImageItem> getPictures() {
    return pictures;
  }

  public void setPictures(ArrayList<FollowImageItem> pictures) {
    this.pictures = pictures;
  }

  public int getIsInstallDate() {
    return isInstallDate;
  }

  public void setIsInstallDate(int isInstallDate) {
    this.isInstallDate = isInstallDate;
  }

  public String getNextDate() {
    return nextDate;
  }

  public void setNextDate(String nextDate) {
    this.nextDate = nextDate;
  }

  public int getRole() {
    return role;
  }

  public void setRole(int role) {
    this.role = role;
  }

  public String getOrderno() {
    return orderno;
  }

  public void setOrderno(String orderno) {
    this.orderno = orderno;
  }

  public int getOldOrderType() {
    return oldOrderType;
  }

  public void setOldOrderType(int oldOrderType) {
    this.oldOrderType = oldOrderType;
  }

  public int getOrderType() {
    return orderType;
  }

  public void setOrderType(int orderType) {
    this.orderType = orderType;
  }

  public String getCaddress() {
    return caddress;
  }

  public void setCaddress(String caddress) {
    this.caddress = caddress;
  }

  public int getResMoney() {
    return resMoney;
  }

  public void setResMoney(int resMoney) {
    this.resMoney = resMoney;
  }

  public int getOrdMoney() {
    return ordMoney;
  }

  public void setOrdMoney(int ordMoney) {
    this.ordMoney = ordMoney;
  }

  public String getGatherUrl1() {
    return gatherUrl1;
  }

  public void setGatherUrl1(String gatherUrl1) {
    this.gatherUrl1 = gatherUrl1;
  }

  public int getInsMoney() {
    return insMoney;
  }

  public void setInsMoney(int insMoney) {
    this.insMoney = insMoney;
  }

  public long getPreinsDate() {
    return preinsDate;
  }

  public void setPreinsDate(long preinsDate) {
    this.preinsDate = preinsDate;
  }

  public String getGatherUrl2() {
    return gatherUrl2;
  }

  public void setGatherUrl2(String gatherUrl2) {
    this.gatherUrl2 = gatherUrl2;
  }

  public String getInstallName() {
    return installName;
  }

  public void setInstallName(String installName) {
    this.installName = installName;
  }

  public long getInstallDate() {
    return installDate;
  }

  public void setInstallDate(long installDate) {
    this.installDate = installDate;
  }

  public int getFinalMoney() {
    return finalMoney;
  }

  public void setFinalMoney(int finalMoney) {
    this.finalMoney = finalMoney;
  }

  public String getGatherUrl3() {
    return gatherUrl3;
  }

  public void setGatherUrl3(String gatherUrl3) {
    this.gatherUrl3 = gatherUrl3;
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

  public String getUsername() {
    return username;
  }

  public void setUsername(String username) {
    this.username = username;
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

  public String getMemo() {
    return memo;
  }

  public void setMemo(String memo) {
    this.memo = memo;
  }

  /**
   * Builds a new HashMap on each call from the current field values. Example: with only orderno
   * set, the map holds orderno plus every unconditional key (many null or 0, isSingleEnd as 0). It
   * lacks clevel, clabel, cname, cphone, cplot, ordMoney, nextDate, pictures, digname, digusername
   * and measureDate.
   */
  public Map<String, Object> getArgs() {

    Map<String, Object> args = new HashMap<String, Object>();
    // These four keys are always written, so a null orderno, clientID, storeID or storeName goes
    // in as a null entry.
    args.put("orderno", orderno);
    args.put("clientID", clientID);
    args.put("storeID", storeID);
    args.put("storeName", storeName);
    // TextUtils.isEmpty is true for null and for a zero-length string, so both skip the key; a
    // string of only spaces still passes.
    if (!TextUtils.isEmpty(clevel)) {
      args.put("clevel", clevel);
    }

    if (clabel != null && clabel.size() != 0) {
      args.put("clabel", clabel);
    }

    if (!TextUtils.isEmpty(cname)) {
      args.put("cname", cname);
    }

    if (!TextUtils.isEmpty(cphone)) {
      args.put("cphone", cphone);
    }

    if (!TextUtils.isEmpty(cplot)) {
      args.put("cplot", cplot);
    }

    // Written without checks, so unset String fields become null entries, which HashMap accepts.
    args.put("prename", prename);
    args.put("username", username);
    args.put("preusername", preusername);
    args.put("role", role);
    args.put("oldOrderType", oldOrderType);
    args.put("orderType", orderType);
    args.put("caddress", caddress);

    args.put("resMoney", resMoney);

    if (ordMoney != 0) {
      args.put("ordMoney", ordMoney);
    }

    args.put("gatherUrl1", gatherUrl1);
    args.put("insMoney", insMoney);
    args.put("preinsDate", preinsDate);
    args.put("gatherUrl2", gatherUrl2);
    args.put("installName", installName);
    args.put("installDate", installDate);
    args.put("finalMoney", finalMoney);
    args.put("gatherUrl3", gatherUrl3);
    args.put("memo", memo);

    // Logs nextDate at debug level before the emptiness check, so null and empty values are logged
    // too.
    Log.d("qkx", "argsupdate ordernextDate = " + nextDate);
    if (!TextUtils.isEmpty(nextDate)) {
      args.put("nextDate", nextDate);
    }

    args.put("isInstallDate", isInstallDate);
    args.put("contract", contract);
    if (pictures != null && pictures.size() > 0) {
      args.put("pictures", pictures);
    }
    args.put("afterOrderno", afterOrderno);

    // -1 is the only value left out; 0 and every other int are sent.
    if (isSingleEnd != -1) {
      args.put("isSingleEnd", isSingleEnd);
    }

    if (!TextUtils.isEmpty(digname)) {
      args.put("digname", digname);
    }
    if (!TextUtils.isEmpty(digusername)) {
      args.put("digusername", digusername);
    }

    // Both 0 and -1 count as unset here, so neither reaches the map.
    if (measureDate != -1 && measureDate != 0) {
      args.put("measureDate", measureDate);
    }

    return args;
  }
}

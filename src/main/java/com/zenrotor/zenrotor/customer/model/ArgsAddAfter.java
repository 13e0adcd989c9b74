/*
 * Collects request fields through setters and turns them into a key-value parameter map in
 * getArgs. getArgs always puts the name, store, contact, date, content, type and operator keys,
 * even when their value is null. It adds orderno, clevel, installDate, isPreAfterDate, contract
 * and settlement only when they hold a value, so the key set of the map varies with what the
 * caller set.
 */
package com.zenrotor.zenrotor.customer.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ArgsAddAfter {
    private String clientID;
    private String storeID;
    private String storeName;
    private String cname;
    private String cphone;
    private String cplot;
    private String clevel;
    private String orderno;
    /**
     * Boxed, but the getter and setter use a primitive long; getPreAfterDate must follow a
     * setPreAfterDate call, since unboxing the initial null throws.
     */
    private Long preAfterDate;
    private String afterContent;
    private int afterType;
    /**
     * Null means absent: getArgs sends installDate only after it has been set.
     */
    private Long installDate;
    private String preusername;
    private String prename;
    /**
     * -1 marks "not set", so getArgs omits the key until a setter changes it; any other value, 0
     * included, is sent.
     */
    private int isPreAfterDate = -1;
    /**
     * Lists are held by reference, so changes the caller makes to them after setting are reflected
     * in getArgs.
     */
    private ArrayList<ContractUriItem> contract;
    private ArrayList<settlementUriItem> settlement;

    public ArrayList<settlementUriItem> getSettlement() {
        return settlement;
    }

    public void setSettlement(ArrayList<settlementUriItem> settlement) {
        this.settlement = settlement;
    }

    public ArrayList<ContractUriItem> getContract() {
        return contract;
    }

    public void setContract(ArrayList<ContractUriItem> contract) {
        this.contract = contract;
    }

    public int getIsPreAfterDate() {
        return isPreAfterDate;
    }

    public void setIsPreAfterDate(int isPreAfterDate) {
        this.isPreAfterDate = isPreAfterDate;
    }

    public String getPrename() {
        return prename;
    }

    public void setPrename(String prename) {
        this.prename = prename;
    }

    public String getPreusername() {
        return preusername;
    }

    public void setPreusername(String preusername) {
        this.preusername = preusername;
    }

    public String getOrderno() {
        return orderno;
    }

    public void setOrderno(String orderno) {
        this.orderno = orderno;
    }

    public int getAfterType() {
        return afterType;
    }

    public void setAfterType(int afterType) {
        this.afterType = afterType;
    }

    public String getClevel() {
        return clevel;
    }

    public void setClevel(String clevel) {
        this.clevel = clevel;
    }

    public Long getInstallDate() {
        return installDate;
    }

    public void setInstallDate(Long installDate) {
        this.installDate = installDate;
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

    public long getPreAfterDate() {
        return preAfterDate;
    }

    public void setPreAfterDate(long preAfterDate) {
        this.preAfterDate = preAfterDate;
    }

    public String getAfterContent() {
        return afterContent;
    }

    public void setAfterContent(String afterContent) {
        this.afterContent = afterContent;
    }

    /**
     * Builds a new HashMap on each call, with keys named after the fields.
     */
    public Map<String,Object> getArgs(){
        Map<String,Object> args = new HashMap<>();
        args.put("clientID",clientID);
        args.put("storeID",storeID);
        args.put("storeName",storeName);
        args.put("cname",cname);
        args.put("cphone",cphone);
        args.put("cplot",cplot);
        // Put unconditionally, so a never-set date goes into the map as a null value.
        args.put("preAfterDate",preAfterDate);
        args.put("afterContent",afterContent);
        args.put("afterType",afterType);
        // TextUtils.isEmpty treats null and "" alike, so an empty orderno or clevel is left out
        // rather than sent blank.
        if (!TextUtils.isEmpty(orderno)) args.put("orderno",orderno);
        if (!TextUtils.isEmpty(clevel)) args.put("clevel",clevel);
        if (installDate != null) args.put("installDate",installDate);
        // With isPreAfterDate 0 the key is sent as 0; with the default -1 it is left out.
        if (isPreAfterDate != -1) args.put("isPreAfterDate",isPreAfterDate);
        args.put("prename",prename);
        args.put("preusername",preusername);
        // An empty list is skipped just like null, so the map never holds an empty contract or
        // settlement list.
        if (contract != null && contract.size() > 0){
            args.put("contract",contract);
        }
        if (settlement != null&& settlement.size() > 0){
            args.put("settlement",settlement);
        }
        return args;
    }
}

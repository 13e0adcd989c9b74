/*
 * Carries the fields of an after-sales update, including both the previous and the new state, and
 * flattens them into a map through getArgs. Each key is the field name, and every value is put as
 * is, so unset Long, Integer and String fields go in as null entries rather than being skipped.
 * isPreAfterDate has accessors but getArgs never reads it, so it stays on the object only.
 */
package com.zenrotor.zenrotor.customer.model;

import java.util.HashMap;
import java.util.Map;

public class ArgsAfterUpdate {
    private Long afterDate;
    private String afterOrderno;
    private String clientID;
    private String storeID;
    private String orderno;
    private String prename;
    private String preusername;
    /**
     * Boxed types here and on afterState, afterDate and preAfterDate let an unset value be null
     * instead of 0.
     */
    private Integer oldAfterState;
    private Integer afterState;
    private String afterLabelName;
    private String afterContent;
    private String afterName;
    private Long preAfterDate;
    /**
     * Primitive int, so it reads 0 until set, and it is not part of the map that getArgs returns.
     */
    private int isPreAfterDate;

    public int getIsPreAfterDate() {
        return isPreAfterDate;
    }

    public void setIsPreAfterDate(int isPreAfterDate) {
        this.isPreAfterDate = isPreAfterDate;
    }

    public Long getAfterDate() {
        return afterDate;
    }

    public void setAfterDate(Long afterDate) {
        this.afterDate = afterDate;
    }

    public String getAfterOrderno() {
        return afterOrderno;
    }

    public void setAfterOrderno(String afterOrderno) {
        this.afterOrderno = afterOrderno;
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

    public Integer getOldAfterState() {
        return oldAfterState;
    }

    public void setOldAfterState(Integer oldAfterState) {
        this.oldAfterState = oldAfterState;
    }

    public Integer getAfterState() {
        return afterState;
    }

    public void setAfterState(Integer afterState) {
        this.afterState = afterState;
    }

    public String getAfterLabelName() {
        return afterLabelName;
    }

    public void setAfterLabelName(String afterLabelName) {
        this.afterLabelName = afterLabelName;
    }

    public String getAfterContent() {
        return afterContent;
    }

    public void setAfterContent(String afterContent) {
        this.afterContent = afterContent;
    }

    public String getAfterName() {
        return afterName;
    }

    public void setAfterName(String afterName) {
        this.afterName = afterName;
    }

    public Long getPreAfterDate() {
        return preAfterDate;
    }

    public void setPreAfterDate(Long preAfterDate) {
        this.preAfterDate = preAfterDate;
    }

    /**
     * Builds a fresh HashMap on every call with thirteen entries, one per field except
     * isPreAfterDate; since HashMap accepts null values, a map built from a half-filled object
     * still has all thirteen keys.
     */
    public Map<String, Object> getArgs(){
        Map<String, Object> params = new HashMap<>();
        params.put("clientID", clientID);
        params.put("storeID", storeID);
        params.put("prename", prename);
        params.put("preusername", preusername);
        params.put("orderno", orderno);
        params.put("oldAfterState", oldAfterState);
        params.put("afterState", afterState);
        params.put("afterLabelName", afterLabelName);
        params.put("afterContent", afterContent);
        params.put("afterName", afterName);
        params.put("preAfterDate", preAfterDate);
        params.put("afterOrderno", afterOrderno);
        params.put("afterDate", afterDate);
        return params;
    }
}

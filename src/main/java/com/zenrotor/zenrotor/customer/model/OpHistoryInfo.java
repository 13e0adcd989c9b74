/*
 * Plain record of one operation entry: clientID, storeID and orderno, the operator's emptype and
 * role, preName, preContent and a creDate long. It does not implement Serializable, so it cannot
 * go through Java serialization or be passed where a Serializable is required.
 */
package com.zenrotor.zenrotor.customer.model;

public class OpHistoryInfo {

private int id;
private String clientID;
private String storeID;
private String orderno;
private String emptype;//员工角色
private String preName;//操作人姓名
private String preContent;//操作内容
private long creDate;//操作时间
/**
 * Int role kept next to the String emptype; this class does not link or check the two against each
 * other.
 */
private int role;


    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public String getEmptype() {
    return emptype;
}

public void setEmptype(String emptype) {
    this.emptype = emptype;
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

public String getPreContent() {
    return preContent;
}

public void setPreContent(String preContent) {
    this.preContent = preContent;
}

public long getCreDate() {
    return creDate;
}

public void setCreDate(long creDate) {
    this.creDate = creDate;
}
}

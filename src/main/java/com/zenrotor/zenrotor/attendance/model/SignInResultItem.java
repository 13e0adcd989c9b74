/*
 * Holds one annotation made on an employee's attendance day: who made it (name, role, admin flag,
 * avatar), when, which kind of mark and any remark.
 */
package com.zenrotor.zenrotor.attendance.model;

import java.io.Serializable;

/**
 * 对某天考勤的标注记录（谁标注、何时、标注类型）
 */
public class SignInResultItem implements Serializable {

    private static final long serialVersionUID = 1L;
    private String prename;//标注人名字
    private int role;//标注人角色
    private int isAdmin;//是否管理员
    private String imageUrl;//标注人头像
    /**
     * Kept as a string of epoch milliseconds, so it must be parsed to a long before it can be
     * formatted as a date.
     */
    private String signTime;//标注时间(毫秒)
    /**
     * Any value outside 0 to 2 has no meaning assigned here.
     */
    private int signType;//0：休假 1：旷工 2：其他
    private String remarks;//备注

    public String getPrename() {
        return prename;
    }

    public void setPrename(String prename) {
        this.prename = prename;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public int getIsAdmin() {
        return isAdmin;
    }

    public void setIsAdmin(int isAdmin) {
        this.isAdmin = isAdmin;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getSignTime() {
        return signTime;
    }

    public void setSignTime(String signTime) {
        this.signTime = signTime;
    }

    public int getSignType() {
        return signType;
    }

    public void setSignType(int signType) {
        this.signType = signType;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }
}

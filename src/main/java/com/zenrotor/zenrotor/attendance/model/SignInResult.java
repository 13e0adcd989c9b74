/*
 * Describes one attendance record: the employee and store it concerns, the date, a period code,
 * the approval status and the list of per-approver AuditRecordResult steps. nonstr and md5 are
 * plain strings copied in and out, and no hashing happens here. Like AuditRecordResult, it is not
 * Serializable.
 */
package com.zenrotor.zenrotor.attendance.model;

import com.zenrotor.zenrotor.base.BaseResult;

import java.util.ArrayList;

/**
 * 查询考勤记录
 */
public class SignInResult extends BaseResult {
    private String nonstr;
    private String md5;
    private String username;//非必传 员工登录名
    private String signDate;//非必传 签到日期
    /**
     * absenceType and signType are raw ints with no range check. An unset value reads as 0, which
     * for signType is the in-progress code.
     */
    private int absenceType;//签到时间段
    private int signType;//审批类型，0审批中，1审批通过，-1审批不通过（拒绝）
    private String storeID;//门店编号
    private int id;//员工id
    /**
     * Null until setAuditRecord runs. The getter hands back the stored list itself.
     */
    private ArrayList<AuditRecordResult> auditRecord;//审批集合对象

    public String getNonstr() {
        return nonstr;
    }

    public void setNonstr(String nonstr) {
        this.nonstr = nonstr;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getSignDate() {
        return signDate;
    }

    public void setSignDate(String signDate) {
        this.signDate = signDate;
    }

    public int getAbsenceType() {
        return absenceType;
    }

    public void setAbsenceType(int absenceType) {
        this.absenceType = absenceType;
    }

    public int getSignType() {
        return signType;
    }

    public void setSignType(int signType) {
        this.signType = signType;
    }

    public String getStoreID() {
        return storeID;
    }

    public void setStoreID(String storeID) {
        this.storeID = storeID;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public ArrayList<AuditRecordResult> getAuditRecord() {
        return auditRecord;
    }

    public void setAuditRecord(ArrayList<AuditRecordResult> auditRecord) {
        this.auditRecord = auditRecord;
    }
}

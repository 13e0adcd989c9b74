/*
 * Describes one approver's step in an approval: who acted (avatar, names, role, admin flag), when,
 * the outcome code and remarks. SignInResult holds a list of these. Unlike most of the model
 * classes here, it does not implement Serializable.
 */
package com.zenrotor.zenrotor.attendance.model;

import com.zenrotor.zenrotor.base.BaseResult;

/**
 * 审核信息
 */
public class AuditRecordResult extends BaseResult {
    private String imageUrl;//审批人头像
    private int role;//员工角色
    /**
     * isAdmin is an int flag rather than a boolean, and its values are not checked here.
     */
    private int isAdmin;//是否是管理员账号
    private String prename;//审批人姓名
    private String preusername;//审批人登录名
    private String signTime;//审批时间
    /**
     * An int defaults to 0, so an entry whose signType was never set reads as the in-progress code
     * listed above.
     */
    private int signType;//审批类型,0审批中，1审批通过，-1审批不通过（拒绝），2已执行
    private String remarks;//备注

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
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

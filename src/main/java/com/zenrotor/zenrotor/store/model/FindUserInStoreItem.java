/*
 * Serializable row for one employee in a store: an account, a name and two int flags.
 */
package com.zenrotor.zenrotor.store.model;

import java.io.Serializable;

/**
 * 店面下的员工: 账号(手机号), 姓名, 角色与是否管理员.
 */
public class FindUserInStoreItem implements Serializable {

    private static final long serialVersionUID = 5866268712137829116L;

    /**
     * The account is stored as a plain string with no format check.
     */
    private String username;
    private String realName;
    /**
     * role and isAdmin stay 0 until they are set; this class does not define what each number
     * means, and the setters accept any int.
     */
    private int role;
    private int isAdmin;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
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
}

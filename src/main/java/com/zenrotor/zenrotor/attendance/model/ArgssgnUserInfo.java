/*
 * Pairs a login name with a 0/1 flag saying whether that account must clock in.
 */
package com.zenrotor.zenrotor.attendance.model;

import java.io.Serializable;

/**
 * 某个账号是否需要考勤
 */
public class ArgssgnUserInfo implements Serializable {

    private static final long serialVersionUID = 1L;
    private String username;//登录名,手机号
    private int isSignIn;//是否需要考勤 0：不需要 1：需要

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public int getIsSignIn() {
        return isSignIn;
    }

    public void setIsSignIn(int isSignIn) {
        this.isSignIn = isSignIn;
    }
}

/*
 * Collects the store ID, the attendance on/off flag and an optional ArgsSignInConfig, and flattens
 * them into the request map that getArgs builds.
 */
package com.zenrotor.zenrotor.attendance.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 提交考勤设置的参数
 */
public class ArgsAttendanceSettings implements Serializable {

    private static final long serialVersionUID = 1L;
    private String storeID;//门店ID
    private int isSignIn;//是否开启考勤
    private ArgsSignInConfig signInConfig;//考勤配置

    public void setStoreID(String storeID) {
        this.storeID = storeID;
    }

    public void setIsSignIn(int isSignIn) {
        this.isSignIn = isSignIn;
    }

    public void setSignInConfig(ArgsSignInConfig signInConfig) {
        this.signInConfig = signInConfig;
    }

    /**
     * Request parameters of signIn!signInConfig; the config goes in as its own parameter map.
     */
    public Map<String, Object> getArgs() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("storeID", storeID);
        map.put("isSignIn", isSignIn);
        // A missing config is sent as a null value under its key, not left out; a present one goes
        // in nested as the map from its own getArgs.
        map.put("signInConfig", signInConfig == null ? null : signInConfig.getArgs());
        return map;
    }
}

/*
 * Carries the reply to a version check, adding to the shared result fields the server's version
 * string, app name, update mode and update date. VersionUpdate parses vsnumber as a whole integer
 * and treats updateType 2 as a forced update.
 */
package com.zenrotor.zenrotor.comm.model;

import com.zenrotor.zenrotor.base.BaseResult;

/**
 * 描述：版本更新API返回类
 */

public class VersonUpdateResult extends BaseResult {
    private String vsnumber;  //   版本号
    private String appName; //    APP名称
    /**
     * Any value other than 2 gives the optional prompt, which automatic checks show at most once a
     * day.
     */
    private int updateType;//更新方式，2-强制更新
    private Long updateDate;//更新日期

    public String getVsnumber() {
        return vsnumber;
    }

    public void setVsnumber(String vsnumber) {
        this.vsnumber = vsnumber;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public int getUpdateType() {
        return updateType;
    }

    public void setUpdateType(int updateType) {
        this.updateType = updateType;
    }

    public Long getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(Long updateDate) {
        this.updateDate = updateDate;
    }
}

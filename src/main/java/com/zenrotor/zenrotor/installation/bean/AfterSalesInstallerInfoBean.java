/*
 * Result holding the installer list, each entry a static nested serializable pair of real name and
 * account; unlike the other list results, its getter returns the field as it is.
 */
package com.zenrotor.zenrotor.installation.bean;

import com.zenrotor.zenrotor.base.BaseResult;

import java.io.Serializable;
import java.util.List;

/**
 * 门店可指派的安装(售后)人员列表(findAfterInfo)的返回结果。
 */
public class AfterSalesInstallerInfoBean extends BaseResult implements Serializable {

    private static final long serialVersionUID = 5866268712137826115L;
    /**
     * Stays null until setData is called with a list, so callers check for null before iterating.
     */
    private List<InstallerInfoBody> data;

    /**
     * May be null when the answer carries no list.
     */
    public List<InstallerInfoBody> getData() {
        return data;
    }

    public void setData(List<InstallerInfoBody> data) {
        this.data = data;
    }

    /**
     * 一个安装人员：姓名与账号(手机号)。
     */
    public static class InstallerInfoBody implements Serializable {

        /**
         * Static nesting means an entry serializes without any outer bean instance, under its own
         * UID.
         */
        private static final long serialVersionUID = 5866268712137826116L;
        private String realName;    //姓名
        private String username;    //账号(手机号)

        public String getRealName() {
            return realName;
        }

        public void setRealName(String realName) {
            this.realName = realName;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }
    }
}

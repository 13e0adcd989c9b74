/*
 * Entry describing an order with its orderno, prename, preusername and storeName, the customer
 * fields clevel, cname, cphone and cplot, an afterName and afterDate pair, and the ints
 * isInstallDate, type and overdueDay. Of these, orderno, prename, preusername, storeName, clevel,
 * cname, cphone, cplot and isInstallDate match fields of ArgsUpdateOrder in name and type. Every
 * accessor is plain with no defaults, so unset strings come back as null and unset numbers as 0.
 */
package com.zenrotor.zenrotor.customer.model;

import com.zenrotor.zenrotor.base.BaseResult;

public class LatelyInstallInfo extends BaseResult{

        private String orderno;
        private String prename;
        private String preusername;
        private String storeName;

        /**
         * Int flag with no range check; any value set is returned unchanged.
         */
        private int isInstallDate;
        /**
         * Plain int; this class defines no meaning or allowed values for it.
         */
        private int type;
        private int overdueDay;//逾期天数


    private String clevel;
        private String cname;
        private String cphone;
        private String cplot;

        private String afterName;
        /**
         * Long with 0 as its unset value; nothing here tells 0 apart from a real value.
         */
        private long afterDate;

    public int getIsInstallDate() {
        return isInstallDate;
    }

    public void setIsInstallDate(int isInstallDate) {
        this.isInstallDate = isInstallDate;
    }

    public int getOverdueDay() {
        return overdueDay;
    }

    public void setOverdueDay(int overdueDay) {
        this.overdueDay = overdueDay;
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

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getOrderno() {
        return orderno;
    }

    public void setOrderno(String orderno) {
        this.orderno = orderno;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getClevel() {
        return clevel;
    }

    public void setClevel(String clevel) {
        this.clevel = clevel;
    }

    public String getCname() {
        return cname;
    }

    public void setCname(String cname) {
        this.cname = cname;
    }

    public String getCphone() {
        return cphone;
    }

    public void setCphone(String cphone) {
        this.cphone = cphone;
    }

    public String getCplot() {
        return cplot;
    }

    public void setCplot(String cplot) {
        this.cplot = cplot;
    }

    public String getAfterName() {
        return afterName;
    }

    public void setAfterName(String afterName) {
        this.afterName = afterName;
    }

    public long getAfterDate() {
        return afterDate;
    }

    public void setAfterDate(long afterDate) {
        this.afterDate = afterDate;
    }
}

/*
 * Contract that returns two name strings and takes an int for an install-date change.
 */
package com.zenrotor.zenrotor.customer;

/**
 * 客户添加到待安装接口
 */
public interface IForUninstallCustomer {
    String getDignames();

    String getDigusernames();

    void setChangedInstallDate(int len);
}

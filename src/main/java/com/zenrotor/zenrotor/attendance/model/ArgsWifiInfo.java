/*
 * Holds one Wi-Fi network accepted for attendance, by its SSID name and its BSSID.
 */
package com.zenrotor.zenrotor.attendance.model;

import java.io.Serializable;

/**
 * 考勤wifi
 */
public class ArgsWifiInfo implements Serializable {

    private static final long serialVersionUID = 1L;
    private String wifiName;//wifi名称(SSID)
    private String wifiMAC;//wifi的MAC(BSSID)

    public String getWifiName() {
        return wifiName;
    }

    public void setWifiName(String wifiName) {
        this.wifiName = wifiName;
    }

    public String getWifiMAC() {
        return wifiMAC;
    }

    public void setWifiMAC(String wifiMAC) {
        this.wifiMAC = wifiMAC;
    }
}

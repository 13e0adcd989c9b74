// Stand-in for the Baidu location SDK's LocationClientOption: only the members this app calls.
package com.baidu.location;

/**
 * Settings of a LocationClient. Only the scan span changes what the stand-in does; the others
 * tune a real positioning engine and are accepted without effect on the mock position.
 */
public class LocationClientOption {

    public enum LocationMode {
        Hight_Accuracy
    }

    private int scanSpan;

    /** Milliseconds between reports; below 1000 the position is reported once per start. */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    int getScanSpan() {
        return scanSpan;
    }

    public void setLocationMode(LocationMode mode) {
    }

    public void setCoorType(String coorType) {
    }

    public void disableCache(boolean disable) {
    }

    public void setAddrType(String addrType) {
    }

    public void setIsNeedAddress(boolean need) {
    }

    public void setOpenGps(boolean open) {
    }

    public void setLocationNotify(boolean notify) {
    }

    public void setIsNeedLocationDescribe(boolean need) {
    }

    public void setIsNeedLocationPoiList(boolean need) {
    }

    public void setIgnoreKillProcess(boolean ignore) {
    }

    public void SetIgnoreCacheException(boolean ignore) {
    }

    /**
     * Ignored here, so the mock position is always reported; in the SDK this decides whether
     * simulated GPS positions are accepted, and they are refused by default.
     */
    public void setEnableSimulateGps(boolean enable) {
    }
}

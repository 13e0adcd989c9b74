// Stand-in for the Baidu location SDK's BDLocation: only the members this app calls.
package com.baidu.location;

/**
 * A position reported by LocationClient, with its address.
 */
public final class BDLocation {

    private final double latitude;
    private final double longitude;
    private final String addrStr;
    private final String cityCode;
    private final Address address;

    BDLocation(double latitude, double longitude, String addrStr, String cityCode, Address address) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.addrStr = addrStr;
        this.cityCode = cityCode;
        this.address = address;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** Accuracy radius in metres. */
    public float getRadius() {
        return 30f;
    }

    /** Heading in degrees; 0 as the device is not moving. */
    public float getDirection() {
        return 0f;
    }

    public String getAddrStr() {
        return addrStr;
    }

    public String getCityCode() {
        return cityCode;
    }

    public Address getAddress() {
        return address;
    }
}

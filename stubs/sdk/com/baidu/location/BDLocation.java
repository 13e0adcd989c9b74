// Stand-in for the Baidu location SDK's BDLocation: only the members this app calls.
package com.baidu.location;

/**
 * A position reported by LocationClient, with its address.
 */
public final class BDLocation {

    public static final int TypeGpsLocation = 61;
    public static final int TypeOffLineLocation = 66;
    public static final int TypeNetWorkLocation = 161;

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

    /** How the position was found; a mock position counts as a satellite fix. */
    public int getLocType() {
        return TypeGpsLocation;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** Accuracy radius in metres. */
    public float getRadius() {
        // This is a fixed 30 for every position, whereas the SDK reports the accuracy of each fix
        // here.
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

// Stand-in for the Baidu map SDK's MyLocationConfiguration: only the members this app calls.
package com.baidu.mapapi.map;

/**
 * How the location layer shows the device position.
 */
public final class MyLocationConfiguration {

    public enum LocationMode {
        /**
         * The SDK also offers FOLLOWING and COMPASS modes, absent here.
         */
        NORMAL
    }

    public final LocationMode locationMode;
    public final boolean enableDirection;
    public final BitmapDescriptor customMarker;

    public MyLocationConfiguration(LocationMode mode, boolean enableDirection, BitmapDescriptor customMarker) {
        this.locationMode = mode;
        this.enableDirection = enableDirection;
        this.customMarker = customMarker;
    }
}

// Stand-in for the Baidu map SDK's BitmapDescriptorFactory: only the members this app calls.
package com.baidu.mapapi.map;

/**
 * Makes map images.
 */
public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}

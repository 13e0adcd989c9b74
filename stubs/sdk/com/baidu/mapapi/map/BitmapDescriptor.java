// Stand-in for the Baidu map SDK's BitmapDescriptor: only the members this app calls.
package com.baidu.mapapi.map;

/**
 * An image for the map, by resource id.
 */
public final class BitmapDescriptor {

    /**
     * Only the id is kept; the SDK's descriptor holds a Bitmap.
     */
    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}

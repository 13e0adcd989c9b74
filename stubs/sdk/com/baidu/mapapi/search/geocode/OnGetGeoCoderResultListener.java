// Stand-in for the Baidu search SDK's OnGetGeoCoderResultListener: only the members this app calls.
package com.baidu.mapapi.search.geocode;

/**
 * Receives GeoCoder answers on the main thread.
 */
public interface OnGetGeoCoderResultListener {
    void onGetGeoCodeResult(GeoCodeResult result);

    void onGetReverseGeoCodeResult(ReverseGeoCodeResult result);
}

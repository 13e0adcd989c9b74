// Stand-in for the Baidu location SDK's BDLocationListener: only the members this app calls.
package com.baidu.location;

/**
 * Receives the positions a LocationClient reports, on the main thread.
 */
public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}

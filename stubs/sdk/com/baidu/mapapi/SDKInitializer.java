// Stand-in for the Baidu map SDK's SDKInitializer: only the members this app calls.
package com.baidu.mapapi;

import android.content.Context;

/**
 * Starts the map SDK; here that only remembers the application context for BMapManager.
 */
public class SDKInitializer {

    private SDKInitializer() {
    }

    public static void initialize(Context context) {
        BMapManager.context = context.getApplicationContext();
    }
}

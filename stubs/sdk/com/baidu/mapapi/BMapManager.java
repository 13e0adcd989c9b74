// Stand-in for the Baidu map SDK's BMapManager: only the members this app calls.
package com.baidu.mapapi;

import android.content.Context;

/**
 * Gives the application context the SDK was initialized with.
 */
public class BMapManager {

    static volatile Context context;

    private BMapManager() {
    }

    /** The context given to SDKInitializer.initialize, or null before it ran. */
    public static Context getContext() {
        return context;
    }
}

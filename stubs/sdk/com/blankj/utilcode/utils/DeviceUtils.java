// Stand-in for blankj utilcode's (old package com.blankj.utilcode.utils) DeviceUtils: only the members this app calls.
package com.blankj.utilcode.utils;

import android.content.Context;
import android.provider.Settings;

/**
 * Device identifiers.
 */
public final class DeviceUtils {

    private DeviceUtils() {
    }

    /**
     * The device's Settings.Secure.ANDROID_ID.
     */
    public static String getAndroidID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}

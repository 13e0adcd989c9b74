/*
 * Checks runtime permissions against the context given to the constructor, using ContextCompat so
 * it works on older API levels.
 */
package com.zenrotor.zenrotor.comm.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

public class PermissUtils {
    private Context context;

    public PermissUtils(Context context) {
        this.context = context;
    }

    /**
     * Returns true as soon as any listed permission is denied, so true means at least one is
     * missing. No arguments returns false.
     */
    public boolean permissionSet(String... permission) {
        for (String permiss : permission) {
            if (isLackPermission(permiss)) {
                return true;
            }
        }

        return false;
    }

    private boolean isLackPermission(String permiss) {
        return ContextCompat.checkSelfPermission(context, permiss) ==
                PackageManager.PERMISSION_DENIED;
    }
}

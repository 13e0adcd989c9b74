/*
 * hasPermission scans approvalers, which holds only Roles.BOSS (0), so it returns true only for
 * role 0.
 */
package com.zenrotor.zenrotor.approval;

import android.util.Log;

import com.zenrotor.zenrotor.app.Roles;

public class ApprovalPermission {
    public static final int[] approvalers = new int[]{Roles.BOSS};

    public static boolean hasPermission(int role) {
        Log.d("qkx", "role = " + role);
        for (int r : approvalers) {
            if (role == r)
                return true;
        }
        return false;
    }
}

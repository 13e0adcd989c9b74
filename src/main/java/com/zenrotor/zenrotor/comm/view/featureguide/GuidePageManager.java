/*
 * Stores and reads boolean and string values in an app-private SharedPreferences file, chiefly to
 * record whether a feature guide page has already been shown. Each write goes through an editor
 * and is committed before returning, so a read right after it sees the new value. Reads fall back
 * to false or an empty string for absent keys, so a guide with no recorded flag counts as not yet
 * shown.
 */
package com.zenrotor.zenrotor.comm.view.featureguide;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * All methods share the private "zenrotor_status" preferences file, so a guide-page flag and any
 * other key share one namespace.
 */
public class GuidePageManager {

    /**
     * Private constructor, so the class offers only static helpers and cannot be created from
     * outside.
     */
    private GuidePageManager() {
    }


    /**
     * Inverts hasShowedGuidePage, so a key never written returns true and the guide appears on the
     * first visit.
     */
    public static boolean hasNotShowed(Activity context, String key) {
        boolean ret = hasShowedGuidePage(context, key);
        return !ret;
    }

    /**
     * Writes exactly as setPref does; passing false resets the flag so the guide shows again.
     */
    public static void setHasShowedGuidePage(Context context, String key, boolean type) {
        SharedPreferences prefs = context.getSharedPreferences("zenrotor_status", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, type);
        // commit blocks until the write is persisted, unlike apply.
        editor.commit();
    }

    private static boolean hasShowedGuidePage(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences("zenrotor_status", Activity.MODE_PRIVATE);
        return prefs.getBoolean(key, false);

    }

    public static void setPref(Context context, String key, boolean value) {
        SharedPreferences prefs = context.getSharedPreferences("zenrotor_status", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static void setStringPref(Context context, String key, String value) {
        SharedPreferences prefs = context.getSharedPreferences("zenrotor_status", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static boolean getPref(Context context, String key) {
        SharedPreferences pref = context.getSharedPreferences("zenrotor_status", Activity.MODE_PRIVATE);
        return pref.getBoolean(key, false);
    }

    public static String getStringPref(Context context, String key) {
        SharedPreferences pref = context.getSharedPreferences("zenrotor_status", Activity.MODE_PRIVATE);
        // An absent key yields "" rather than null, so callers cannot tell an unset value from a
        // stored empty one.
        return pref.getString(key, "");
    }
}

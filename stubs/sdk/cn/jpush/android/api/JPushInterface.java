// Stand-in for the JPush client SDK's JPushInterface: only the members this app calls.
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Push service entry. There is no push service here: init and setDebugMode do nothing, and the
 * registration id is a random id made once per install and kept in SharedPreferences.
 */
public class JPushInterface {

    private static final String PREFS = "jpush_stand_in";
    private static final String KEY_ID = "registration_id";

    private JPushInterface() {
    }

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }

    public static synchronized String getRegistrationID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_ID, null);
        if (id == null) {
            // The SDK's getRegistrationID gives an empty string until the device has registered
            // with the push server, but this stub gives an id from the very first call.
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_ID, id).apply();
        }
        return id;
    }
}

/*
 * Reacts to screen broadcasts. When the screen turns off it launches OnePixelActivity, and when
 * the user unlocks it finishes that activity through its static instance field. The receiver keeps
 * no state of its own.
 */
package com.zenrotor.zenrotor.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class ScreenBroadcastReceiver extends BroadcastReceiver {

    private static final String TAG = "qkx";

    @Override
    public void onReceive(final Context context, Intent intent) {
        Intent onePixelIntent;
        switch (intent.getAction()) {
            case Intent.ACTION_SCREEN_OFF:
                Log.d(TAG, "screen_off");
                onePixelIntent = new Intent(context, OnePixelActivity.class);
                // A receiver's Context is not an Activity, so starting an activity from it needs
                // FLAG_ACTIVITY_NEW_TASK.
                onePixelIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(onePixelIntent);

                break;
            case Intent.ACTION_USER_PRESENT:
                Log.d(TAG, "screen_on");
                // The null check covers an unlock that arrives when no OnePixelActivity instance
                // is set.
                if (OnePixelActivity.instance!=null) {
                    OnePixelActivity.instance.finish();
                }
                break;
        }
    }
}

/*
 * Sizes its own window to one pixel at the top left and publishes itself through a static field,
 * so other code can finish it without holding a reference. onDestroy clears that field only while
 * it still points to the instance being destroyed.
 */
package com.zenrotor.zenrotor.login;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

/**
 * A 1x1 pixel window in the top-left corner, opened by ScreenBroadcastReceiver when the screen
 * turns off so the process keeps a foreground activity; the receiver finishes it through
 * {@link #instance} once the user unlocks.
 */
public class OnePixelActivity extends Activity {

    /**
     * The most recently created instance; a newer one overwrites it, and it stays set until that
     * instance is destroyed.
     */
    public static OnePixelActivity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("qkx", "OnePixelActivity onCreate");
        Window window = getWindow();
        // The decor is installed first: installed later, the floating theme's decor would set the
        // size back to wrap content.
        window.getDecorView();
        window.setGravity(Gravity.START | Gravity.TOP);
        WindowManager.LayoutParams params = window.getAttributes();
        params.x = 0;
        params.y = 0;
        params.width = 1;
        params.height = 1;
        window.setAttributes(params);
        // Published only after the window is shrunk, so a caller never reaches a full-size
        // instance through this field.
        instance = this;
    }

    @Override
    protected void onDestroy() {
        Log.d("qkx", "OnePixelActivity onDestroy");
        // Checked so that an older instance destroyed after a newer one was created leaves the
        // newer reference in place.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}

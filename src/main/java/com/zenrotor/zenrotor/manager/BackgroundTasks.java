/*
 * Lazily creates one shared instance under the class lock. Its one method runs a Runnable on the
 * main thread, either at once or by posting. The instance holds no state, so which path creates it
 * does not matter.
 */
package com.zenrotor.zenrotor.manager;

import android.os.Handler;
import android.os.Looper;

/**
 * Posts work to the main (UI) thread from background callbacks; initInstance is called from
 * App.onCreate on the main thread.
 */
public class BackgroundTasks {

    private static BackgroundTasks mInstance;

    private BackgroundTasks() {
    }

    /**
     * Same lazy creation as getInstance. A second call does nothing, and getInstance works even if
     * this was never called.
     */
    public static synchronized void initInstance() {
        if (mInstance == null) {
            mInstance = new BackgroundTasks();
        }
    }

    public static synchronized BackgroundTasks getInstance() {
        if (mInstance == null) {
            mInstance = new BackgroundTasks();
        }
        return mInstance;
    }

    /**
     * Runs at once when already on the main thread, else posts to it.
     */
    public void runOnUiThread(Runnable runnable) {
        // Looper.myLooper() is null on a thread without a looper. It then compares unequal to the
        // main looper, so such threads take the post path.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            // A new Handler each call. The runnable runs after the work already queued on the main
            // thread, not at once.
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}

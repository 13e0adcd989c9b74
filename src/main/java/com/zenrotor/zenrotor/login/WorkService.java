/*
 * Owns one ScreenBroadcastReceiver for the life of the service. The receiver is created and
 * registered in onCreate and unregistered in onDestroy, which also finishes any open
 * OnePixelActivity through its static instance. Since registration happens only in onCreate,
 * repeated start calls never register a second receiver.
 */
package com.zenrotor.zenrotor.login;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

/**
 * Background service kept while a home screen is in use (started in its onResume, stopped at
 * logout). It registers ScreenBroadcastReceiver for screen-off and unlock, which can only be
 * received by a receiver registered at run time, not by one declared in the manifest.
 */
public class WorkService extends Service {

    /**
     * Kept so that onDestroy unregisters the same object that onCreate registered.
     */
    private ScreenBroadcastReceiver mScreenReceiver;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("qkx", "WorkService onCreate");
        mScreenReceiver = new ScreenBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        // The RECEIVER_NOT_EXPORTED flag exists only from API 33, so older versions use the
        // two-argument overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mScreenReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mScreenReceiver, filter);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Started again on every home resume; the system restarts it if it kills the process.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Not bindable; the service is only started and stopped.
        return null;
    }

    @Override
    public void onDestroy() {
        Log.d("qkx", "WorkService onDestroy");
        // Unregistering a receiver that is not registered throws IllegalArgumentException; the
        // error is caught and logged so that shutdown continues.
        try {
            unregisterReceiver(mScreenReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A 1-pixel window still open would outlive the service that put it there.
        if (OnePixelActivity.instance != null) {
            OnePixelActivity.instance.finish();
        }
        super.onDestroy();
    }
}

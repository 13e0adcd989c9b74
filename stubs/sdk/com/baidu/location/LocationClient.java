// Stand-in for the Baidu location SDK's LocationClient: only the members this app calls, plus the mock position.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Reports the device position to its listeners on the main thread. There is no positioning
 * here: the position is the mock one set with {@link #setMockLocation}, as a phone's mock
 * location would be (a test or the start sets it). start() reports it, again every scan span
 * (1000 ms or more) until stop(), and a newly set mock position reaches started clients at once;
 * with none set nothing is reported.
 */
public class LocationClient {

    private static volatile BDLocation mockLocation;
    private static final Set<LocationClient> STARTED = Collections.synchronizedSet(
            Collections.newSetFromMap(new WeakHashMap<LocationClient, Boolean>()));

    private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LocationClientOption option = new LocationClientOption();
    private volatile boolean started;
    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            BDLocation location = mockLocation;
            // With no mock position, listeners get no callback at all, whereas the SDK still calls
            // onReceiveLocation when it fails to locate, with an error loc type.
            if (location != null) {
                for (BDLocationListener l : listeners) {
                    l.onReceiveLocation(location);
                }
            }
            handler.removeCallbacks(this);
            if (started && option.getScanSpan() >= 1000) {
                handler.postDelayed(this, option.getScanSpan());
            }
        }
    };

    /**
     * The context is ignored, since nothing here reads device services.
     */
    public LocationClient(Context context) {
    }

    /**
     * Sets the device's mock position (coordinates and address) that every client reports and
     * that GeoCoder answers.
     */
    public static void setMockLocation(double latitude, double longitude, String addrStr, String city,
                                       String district, String street, String streetNumber, String cityCode) {
        mockLocation = new BDLocation(latitude, longitude, addrStr, cityCode,
                new Address(city, district, street, streetNumber));
        LocationClient[] clients;
        synchronized (STARTED) {
            clients = STARTED.toArray(new LocationClient[0]);
        }
        for (LocationClient c : clients) {
            c.handler.removeCallbacks(c.report);
            c.handler.post(c.report);
        }
    }

    /** Removes the mock position; clients report nothing until one is set again. */
    public static void clearMockLocation() {
        mockLocation = null;
    }

    /** The mock position, or null when none is set. */
    public static BDLocation getMockLocation() {
        return mockLocation;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option == null ? new LocationClientOption() : option;
    }

    public void start() {
        started = true;
        STARTED.add(this);
        handler.removeCallbacks(report);
        handler.post(report);
    }

    public void stop() {
        started = false;
        STARTED.remove(this);
        handler.removeCallbacks(report);
    }
}

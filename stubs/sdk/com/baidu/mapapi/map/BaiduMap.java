// Stand-in for the Baidu map SDK's BaiduMap: only the members this app calls.
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

/**
 * The map of a MapView. Nothing is drawn; it keeps its status (centre, zoom) and the location
 * layer's data, and tells the status listener of every change on the main thread (start, change,
 * finish), as a map does once it has moved.
 */
public class BaiduMap {

    /** Reason given to onMapStatusChangeStart for a change made by the app. */
    public static final int REASON_DEVELOPER_ANIMATION = 3;

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChangeStart(MapStatus status, int reason);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    /** The map opens on Beijing at city zoom. */
    private MapStatus status = new MapStatus(new LatLng(39.914935, 116.403119), 12f);
    private boolean myLocationEnabled;
    private MyLocationData locationData;
    private MyLocationConfiguration locationConfiguration;
    private OnMapStatusChangeListener listener;

    BaiduMap() {
    }

    /** Removes the overlays; this map draws none. */
    public void clear() {
    }

    public void setMapStatus(MapStatusUpdate update) {
        changeStatus(update);
    }

    /** As setMapStatus, without animation. */
    public void animateMapStatus(MapStatusUpdate update) {
        changeStatus(update);
    }

    public MapStatus getMapStatus() {
        return status;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void setMyLocationData(MyLocationData data) {
        locationData = data;
    }

    /** The location layer's data, or null when none was set or the layer is off. */
    public MyLocationData getLocationData() {
        return myLocationEnabled ? locationData : null;
    }

    public void setMyLocationConfiguration(MyLocationConfiguration configuration) {
        // Only stored, since nothing in this stub reads it back or draws a location marker,
        // whereas the SDK restyles the location layer with it.
        locationConfiguration = configuration;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        this.listener = listener;
    }

    private void changeStatus(MapStatusUpdate update) {
        if (update == null) {
            return;
        }
        final MapStatus before = status;
        final MapStatus after = update.applyTo(before);
        // The status jumps to its end value before the listener hears of it, whereas the SDK's
        // animateMapStatus moves the map over time and reports the in-between statuses through
        // onMapStatusChange.
        status = after;
        handler.post(new Runnable() {
            @Override
            public void run() {
                OnMapStatusChangeListener l = listener;
                if (l != null) {
                    l.onMapStatusChangeStart(before);
                    l.onMapStatusChangeStart(before, REASON_DEVELOPER_ANIMATION);
                    l.onMapStatusChange(after);
                    l.onMapStatusChangeFinish(after);
                }
            }
        });
    }
}

// Stand-in for the Baidu map SDK's MapView: only the members this app calls.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A plain view holding a BaiduMap; no map is drawn.
 */
public class MapView extends FrameLayout {

    private final BaiduMap map = new BaiduMap();

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.parseColor("#EAE6DD"));
    }

    public BaiduMap getMap() {
        return map;
    }

    /** This map has no zoom controls to show or hide. */
    public void showZoomControls(boolean show) {
    }

    /**
     * No-ops here; the SDK's MapView uses these to pause and free its map.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }
}

// Stand-in for the Baidu search SDK's GeoCoder: only the members this app calls.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.location.Address;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;

/**
 * Finds the address of a point. There is no address service here: the answer is the address of
 * the device's mock position (LocationClient.setMockLocation), the one place whose address is
 * known; with none set the answer carries no address. Answers come on the main thread.
 */
public class GeoCoder {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    /** Starts the search; false when there is no point to search. */
    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        if (option == null || option.location == null) {
            return false;
        }
        // The point in option is only checked for null and never read, unlike the SDK's GeoCoder,
        // which asks Baidu's service about that point, so every point gets the mock position's
        // address.
        BDLocation mock = LocationClient.getMockLocation();
        ReverseGeoCodeResult.AddressComponent detail = null;
        if (mock != null && mock.getAddress() != null) {
            Address a = mock.getAddress();
            detail = new ReverseGeoCodeResult.AddressComponent();
            detail.city = a.city;
            detail.district = a.district;
            detail.street = a.street;
            detail.streetNumber = a.streetNumber;
        }
        final ReverseGeoCodeResult result = new ReverseGeoCodeResult(detail);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetReverseGeoCodeResult(result);
                }
            }
        });
        return true;
    }
}

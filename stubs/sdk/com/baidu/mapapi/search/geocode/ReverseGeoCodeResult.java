// Stand-in for the Baidu search SDK's ReverseGeoCodeResult: only the members this app calls.
package com.baidu.mapapi.search.geocode;

/**
 * The address found for a point; getAddressDetail is null when none was found.
 */
public class ReverseGeoCodeResult {

    /** The parts of an address. */
    public static class AddressComponent {
        public String city;
        public String district;
        public String street;
        public String streetNumber;
    }

    private final AddressComponent addressDetail;

    ReverseGeoCodeResult(AddressComponent addressDetail) {
        this.addressDetail = addressDetail;
    }

    public AddressComponent getAddressDetail() {
        return addressDetail;
    }
}

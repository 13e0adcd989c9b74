// Stand-in for the Baidu location SDK's Address: only the members this app calls.
package com.baidu.location;

/**
 * The address parts of a position.
 */
public final class Address {

    public final String city;
    public final String district;
    public final String street;
    public final String streetNumber;

    Address(String city, String district, String street, String streetNumber) {
        this.city = city;
        this.district = district;
        this.street = street;
        this.streetNumber = streetNumber;
    }
}

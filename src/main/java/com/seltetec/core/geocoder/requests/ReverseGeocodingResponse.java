/*
 * Response carrying the Address found for a reverse-geocoding request; its key is inherited and
 * set separately.
 */
package com.seltetec.core.geocoder.requests;

import android.location.Address;

public class ReverseGeocodingResponse extends GeocodingAPIResponse {
    private Address address;

    protected ReverseGeocodingResponse() {}

    public ReverseGeocodingResponse(Address address) {
        this.address = address;
    }

    public Address getAddress() {
        return address;
    }
}

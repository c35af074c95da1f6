/*
 * Carries the position whose address is wanted; the request id and result receiver go to
 * GeocodingAPIRequest, and both coordinates are fixed at construction with no check on their
 * range.
 */
package com.seltetec.core.geocoder.requests;

import android.os.ResultReceiver;

/**
 * Asks for the address at a position.
 */
public class ReverseGeocodingRequest extends GeocodingAPIRequest {
    private final double latitude;
    private final double longitude;

    public ReverseGeocodingRequest(long requestId, double latitude, double longitude,
            ResultReceiver resultReceiver) {
        super(requestId, resultReceiver);
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}

/*
 * Serializable base for responses so they can travel in a Bundle; holds the request's key.
 */
package com.seltetec.core.geocoder.requests;

import java.io.Serializable;

public class GeocodingAPIResponse implements Serializable {
    private String key;

    protected GeocodingAPIResponse() {}

    public void setKey(String key) {
        this.key = key;
    }
}

/*
 * Package-private base for geocoding requests. It holds the request id, the ResultReceiver that
 * gets the outcome, and an optional key that the task copies into the response.
 */
package com.seltetec.core.geocoder.requests;

import android.os.ResultReceiver;

class GeocodingAPIRequest {
    private long requestId;
    private ResultReceiver resultReceiver;
    private String key;

    protected GeocodingAPIRequest() {
    }

    protected GeocodingAPIRequest(long requestId, ResultReceiver resultReceiver) {
        this.requestId = requestId;
        this.resultReceiver = resultReceiver;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public ResultReceiver getResultReceiver() {
        return resultReceiver;
    }
}

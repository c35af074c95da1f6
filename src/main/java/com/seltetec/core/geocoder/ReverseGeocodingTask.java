/*
 * Background worker that turns one coordinate pair into an Address and reports it through the
 * request's ResultReceiver. It tries the platform Geocoder first, then falls back to the Google
 * Geocoding web service and parses its JSON reply into a one-line Address. On success it sends
 * REQUEST_SUCCEEDED with a ReverseGeocodingResponse under RESULT that echoes the request key. If
 * the final attempt throws, it sends REQUEST_FAILED with the exception under RESULT_ERROR. A new
 * task is built for each request, so the lazily created HTTP client is not shared between
 * requests.
 */
package com.seltetec.core.geocoder;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.seltetec.core.geocoder.requests.ReverseGeocodingRequest;
import com.seltetec.core.geocoder.requests.ReverseGeocodingResponse;
import com.seltetec.core.logging.TraceLog;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReverseGeocodingTask extends AsyncTask<ReverseGeocodingRequest, Void, Void> {
    private Context context;
    private OkHttpClient httpClient;

    public ReverseGeocodingTask(Context context) {
        this.context = context;
    }

    /**
     * Created on first use and reused for later calls on this task instance.
     */
    private OkHttpClient getHttpClient() {
        if (httpClient == null) {
            httpClient = new OkHttpClient();
        }

        return httpClient;
    }

    @Override
    protected final Void doInBackground(ReverseGeocodingRequest... params) {
        // Only the first request is handled; any further arguments are ignored.
        ReverseGeocodingRequest request = params[0];

        double latitude = request.getLatitude();
        double longitude = request.getLongitude();
        ResultReceiver resultReceiver = request.getResultReceiver();

        Address addressToReturn;
        Bundle bundle = new Bundle();

        try {
            addressToReturn = lookupAddress(latitude, longitude);

            // A null address is not treated as an error here: control falls through to the web
            // lookup below, as it does when lookupAddress throws.
            if (addressToReturn != null) {
                TraceLog.Log("geo", "got address " + addressToReturn);
                ReverseGeocodingResponse response = new ReverseGeocodingResponse(addressToReturn);
                response.setKey(request.getKey());

                bundle.putSerializable(GeocodingAPI.RESULT, response);
                resultReceiver.send(GeocodingAPI.REQUEST_SUCCEEDED, bundle);
                return null;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            TraceLog.Log("geo", "geocoder not present");
            // When lookupAddress already used the web service and got null, the service is queried
            // again here; a null result from this call is still sent with REQUEST_SUCCEEDED.
            addressToReturn = googleApiLookupAddress(latitude, longitude);
            TraceLog.Log("geo", "got address " + addressToReturn);
            ReverseGeocodingResponse response = new ReverseGeocodingResponse(addressToReturn);
            response.setKey(request.getKey());
            bundle.putSerializable(GeocodingAPI.RESULT, response);
            resultReceiver.send(GeocodingAPI.REQUEST_SUCCEEDED, bundle);
        } catch (Exception e) {
            e.printStackTrace();
            // The exception itself goes into the bundle, so the cause of the failure reaches the
            // broadcast receiver.
            bundle.putSerializable(GeocodingAPI.RESULT_ERROR, e);
            resultReceiver.send(GeocodingAPI.REQUEST_FAILED, bundle);
        }

        return null;
    }

    private Address geocoderLookupAddress(double latitude, double longitude) {
        Address addressToReturn = null;

        try {
            Geocoder geocoder = new Geocoder(context);
            // Asks for at most one match. An empty list yields null, and any exception, such as a
            // failed network lookup, is printed and also yields null.
            List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);


            if (addresses.size() > 0) {
                addressToReturn = addresses.get(0);
            } else {
                TraceLog.Log("geo", "no address returned");
            }

        } catch (Exception e) {
            e.printStackTrace();

        }

        return addressToReturn;
    }

    protected Address lookupAddress(double latitude, double longitude) {
        Address addressToReturn;

        // Geocoder.isPresent only exists from Gingerbread on, so older systems call the Geocoder
        // without that check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            if (Geocoder.isPresent()) {
                TraceLog.Log("geo", "geocoder present");
                try {
                    // When the Geocoder is present, its result is returned even if it is null; the
                    // web fallback then happens in doInBackground.
                    addressToReturn = geocoderLookupAddress(latitude, longitude);
                    return addressToReturn;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            TraceLog.Log("geo", "geocoder not present");
            addressToReturn = googleApiLookupAddress(latitude, longitude);

        } else {
            TraceLog.Log("geo", "geocoder old OS");
            addressToReturn = geocoderLookupAddress(latitude, longitude);
        }

        return addressToReturn;
    }

    protected Address googleApiLookupAddress(double latitude, double longitude) {
        JSONObject jsonLocationInfo = googleAPIGetLocationInfo(latitude, longitude);

        JSONArray resultArray = jsonLocationInfo.optJSONArray("results");

        Address addressToReturn = null;

        if (resultArray.length() > 0) {
            JSONObject jsonAddress = resultArray.optJSONObject(0);

            // The Address uses the default locale and the queried coordinates, not coordinates
            // from the reply.
            addressToReturn = new Address(Locale.getDefault());
            addressToReturn.setLatitude(latitude);
            addressToReturn.setLongitude(longitude);

            if (jsonAddress != null) {
                String formattedAddress = jsonAddress.optString("formatted_address");

                // Drops the text after the last comma, so "A, B, C" becomes "A, B". Without a
                // comma, or with one only at index 0, the string is kept.
                int trailIndex = formattedAddress.lastIndexOf(",");
                if (trailIndex > 0) {
                    formattedAddress = formattedAddress.substring(0, trailIndex);
                }

                addressToReturn.setAddressLine(0, formattedAddress);
                return addressToReturn;
            }

        }

        // Reached when there are no results or the first entry is not a JSON object.
        return null;
    }

    private JSONObject googleAPIGetLocationInfo(double lat, double lng) {
        JSONObject returnValue = null;
        // Each %f prints six decimals, so a latitude of 1.5 is sent as 1.500000.
        String urlString = "https://maps.googleapis.com/maps/api/geocode/json?latlng=%f,%f&sensor=true&language=de";
        // coordinates need a dot as decimal separator regardless of the device locale
        String url = String.format(Locale.US, urlString, lat, lng);

        TraceLog.Log("location", url);

        Request request = new Request.Builder()
                .get()
                .url(url)
                .build();

        try {
            // Runs the call synchronously, which works because doInBackground runs off the main
            // thread.
            Response response = getHttpClient().newCall(request).execute();
            if (!response.isSuccessful()) {
                // The body is closed before throwing so the connection is released; the exception
                // is caught below.
                response.body().close();
                throw new IOException("Unexpected code " + response);
            }

            String responseString = response.body().string();
            returnValue = new JSONObject(responseString);
        } catch (Exception e) {
            e.printStackTrace();
            TraceLog.Log("location", "error downloading");
        }

        // Null on any failure, whether from the network, the status code or JSON parsing.
        return returnValue;
    }
}

/*
 * Process-wide entry point for reverse geocoding. EnsureCurrent creates the single instance, and
 * Current returns it. reverseGeocode tags each request with a random id, can register the caller's
 * receiver for a local broadcast whose action is that id, and starts a ReverseGeocodingTask. The
 * task reports to a ResultReceiver, which rebroadcasts the outcome under the same id, so only
 * receivers registered for that id see it.
 */
package com.seltetec.core.geocoder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Address;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.support.v4.content.LocalBroadcastManager;

import com.seltetec.core.geocoder.requests.ReverseGeocodingRequest;
import com.seltetec.core.logging.TraceLog;

import java.util.UUID;

public class GeocodingAPI {
    /**
     * Null until EnsureCurrent runs, and Current returns it without a check.
     */
    private static GeocodingAPI current;
    private Context context;

    public static String RESULT = "RESULT";
    public static String REQUEST_QUERY = "REQUEST_QUERY";
    public static String RESULT_ERROR = "RESULT_ERROR";

    public static int REQUEST_FAILED = 2;
    public static int REQUEST_SUCCEEDED = 3;

    private static Object lock = new Object();

    private GeocodingAPI(Context context) {
        // Keeps the application context so the singleton does not hold on to an activity.
        this.context = context.getApplicationContext();
    }

    public static void EnsureCurrent(Context context) {
        synchronized (lock) {
            // Checked under the lock so concurrent first calls create one instance; later calls
            // keep the first context.
            if (current == null) {
                current = new GeocodingAPI(context);
            }
        }
    }

    public static GeocodingAPI Current() {
        return current;
    }

    public long reverseGeocode(double latitude, double longitude, BroadcastReceiver receiver) {
        return reverseGeocode(null, latitude, longitude, receiver);
    }

    public long reverseGeocode(String key, double latitude, double longitude, BroadcastReceiver receiver) {
        final long requestId = generateRequestID();

        // A null handler makes onReceiveResult run on the thread that calls send, here the task's
        // background thread.
        ResultReceiver resultReceiver = new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                TraceLog.Log("geo helper", " result code " + resultCode);
                broadcastResponse(requestId, resultCode, resultData);
            }
        };

        String intentString = String.valueOf(requestId);

        if (receiver != null) {
            TraceLog.Log("hal", "register receiver id " + requestId);
            // The filter's action is the id string, which matches the action of the Intent built
            // in broadcastResponse.
            LocalBroadcastManager.getInstance(context).registerReceiver(receiver, new IntentFilter(intentString));
        }

        ReverseGeocodingTask searchTask = new ReverseGeocodingTask(context);

        ReverseGeocodingRequest request = new ReverseGeocodingRequest(requestId, latitude, longitude, resultReceiver);
        request.setKey(key);

        searchTask.execute(request);
        return requestId;
    }

    private void broadcastResponse(long requestId, int resultCode, Bundle resultData) {
        // RESULT carries the whole bundle from the task, so receivers look inside it for RESULT or
        // RESULT_ERROR; RESULT_SUCCESS is true only for REQUEST_SUCCEEDED (3).
        Intent resultBroadcast = new Intent(String.valueOf(requestId));

        resultBroadcast.putExtra("REQUEST_ID", requestId);
        resultBroadcast.putExtra("RESULT_SUCCESS", resultCode == REQUEST_SUCCEEDED);
        resultBroadcast.putExtra(RESULT, resultData);

        TraceLog.Log("geo helper", "broadcast " + String.valueOf(requestId));

        LocalBroadcastManager.getInstance(context).sendBroadcast(resultBroadcast);
    }

    private long generateRequestID() {
        // Uses the low 64 bits of a random UUID as the id.
        return UUID.randomUUID().getLeastSignificantBits();
    }

    public String getAddressString(Address address) {
        String s;

        if (address == null) {
            s = "";
        } else {
            int maxIndex = Math.min(1, address.getMaxAddressLineIndex());
            if (maxIndex >= 0) {
                s = address.getAddressLine(0);
                for (int i = 1; i <= maxIndex; i++) {
                    s += "," + address.getAddressLine(i);
                }
            } else {
                s = address.toString();
            }
        }
        return s;
    }
}

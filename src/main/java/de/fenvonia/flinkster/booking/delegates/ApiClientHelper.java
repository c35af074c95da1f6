package de.fenvonia.flinkster.booking.delegates;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;

/**
 * A Google API client with the location services for an activity: connected from onStart to
 * onStop; the listener is told each time it has connected.
 */
public class ApiClientHelper implements GoogleApiClient.ConnectionCallbacks {

    /**
     * The request code of a connection problem the user is asked to resolve.
     */
    public static final int REQUEST_RESOLVE_ERROR = 1001;

    public interface OnConnectedListener {
        void onApiClientConnected(Bundle bundle, GoogleApiClient apiClient);
    }

    private final GoogleApiClient apiClient;
    private final OnConnectedListener listener;

    public ApiClientHelper(Activity activity, OnConnectedListener listener) {
        this.listener = listener;
        // Registered as its own connection callback, so every connection, including each one after
        // onStart, reaches the listener.
        apiClient = new GoogleApiClient.Builder(activity)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .build();
    }

    public void onStart() {
        apiClient.connect();
    }

    /**
     * Paired with onStart, so the client is connected only while the activity is started.
     */
    public void onStop() {
        apiClient.disconnect();
    }

    /**
     * Nothing to keep: a recreated screen builds a new client that connects on start.
     */
    public void onSaveInstanceState(Bundle outState) {
    }

    /**
     * A resolved connection problem: connect again.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful resolution started with REQUEST_RESOLVE_ERROR connects again; all
        // other results are ignored.
        if (requestCode == REQUEST_RESOLVE_ERROR && resultCode == Activity.RESULT_OK) {
            apiClient.connect();
        }
    }

    public GoogleApiClient getApiClient() {
        return apiClient;
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        // The hint may be null.
        listener.onApiClientConnected(connectionHint, apiClient);
    }
}

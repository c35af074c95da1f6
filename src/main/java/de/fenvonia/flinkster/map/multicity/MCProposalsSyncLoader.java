/*
 * Shares one proposals request among listeners, keyed by search location. load joins the running
 * request when the location is equal; otherwise it cancels that request, drops its waiting
 * listeners without telling them, and sends a new one. When the answer arrives, every listener
 * waiting at that moment gets the proposals or the error, and the loader resets so the next load
 * sends a fresh request. Each returned ICancelable removes its own listener, and the last removal
 * stops the request.
 */
package de.fenvonia.flinkster.map.multicity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.google.android.gms.maps.model.LatLng;

import de.fenvonia.flinkster.api.FlinksterAPIApplication;
import de.fenvonia.flinkster.api.hal3.HAL3Client;
import de.fenvonia.flinkster.api.hal3.model.HAL3Error;
import de.fenvonia.flinkster.api.hal3.model.multicity.proposal.MulticityRawProposal;
import de.fenvonia.flinkster.api.hal3.requests.multicity.GetMulticityProposalsRequest;
import de.fenvonia.flinkster.api.hal3.responses.GetMulticityProposalsResponse;
import de.fenvonia.flinkster.auth.AccountManager;
import de.fenvonia.flinkster.map.generic.CancelableResponseReceiver;
import de.fenvonia.flinkster.map.generic.ICancelable;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Loads the Multicity proposals for the layers that show them: layers asking for the location a
 * request is already running for wait for that request instead of sending their own.
 */
public class MCProposalsSyncLoader {

    public interface OnProposalsLoadedListener {
        void onProposalsLoaded(List<MulticityRawProposal> proposals);

        void onError(HAL3Error error);
    }

    @Inject
    HAL3Client hal3Client;

    @Inject
    AccountManager accountManager;

    /**
     * Location of the running request, compared with equals, so only an exactly equal LatLng joins
     * it.
     */
    private LatLng loadingFor;
    /**
     * Listeners of the running request, in load order; a listener added twice is told twice.
     */
    private final List<OnProposalsLoadedListener> waiting = new ArrayList<OnProposalsLoadedListener>();
    /**
     * Null when no request is running; this field, not loadingFor, decides whether one is running.
     */
    private CancelableResponseReceiver receiver;

    public MCProposalsSyncLoader() {
        FlinksterAPIApplication.inject(this);
    }

    /**
     * Returns what stops the listener from being told; the request stops when nobody waits for it.
     */
    public ICancelable load(LatLng searchLocation, final OnProposalsLoadedListener listener) {
        // Example: load(A, l1) sends a request; load(A, l2) joins it; load(B, l3) cancels it,
        // drops l1 and l2 without telling them, and sends a request for B with only l3 waiting.
        if (receiver == null || !searchLocation.equals(loadingFor)) {
            // No context is passed in, so the application instance is used to unregister.
            cancelRequest(FlinksterAPIApplication.instance);
            loadingFor = searchLocation;
            receiver = createReceiver();
            hal3Client.getMulticityProposals(new GetMulticityProposalsRequest(searchLocation), receiver,
                    accountManager.getCurrent());
        }
        waiting.add(listener);
        return new ICancelable() {
            @Override
            public void cancel(Context context) {
                // A listener whose answer has already come, or whose request a newer location
                // replaced, is no longer in the list, so removing it changes nothing.
                waiting.remove(listener);
                if (waiting.isEmpty()) {
                    cancelRequest(context);
                }
            }
        };
    }

    /**
     * Unregisters the receiver and forgets every waiting listener without calling them. loadingFor
     * stays as it is, which does no harm because a null receiver makes the next load send a new
     * request.
     */
    private void cancelRequest(Context context) {
        if (receiver != null) {
            receiver.cancel(context);
            receiver = null;
        }
        waiting.clear();
    }

    private CancelableResponseReceiver createReceiver() {
        return new CancelableResponseReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Unregisters before anything else, so each response is handled only once.
                cancel(context);
                // The listeners are copied and the state is reset before any callback. A listener
                // that calls load from its callback therefore starts a new request instead of
                // joining this finished one, and is not told twice.
                List<OnProposalsLoadedListener> listeners = new ArrayList<OnProposalsLoadedListener>(waiting);
                receiver = null;
                waiting.clear();
                if (intent.getBooleanExtra("REQUEST_SUCCEEDED", false)) {
                    GetMulticityProposalsResponse response =
                            (GetMulticityProposalsResponse) intent.getSerializableExtra("RESULT");
                    for (OnProposalsLoadedListener listener : listeners) {
                        // Every listener receives the same list object.
                        listener.onProposalsLoaded(response.getBookProposals());
                    }
                } else {
                    // Every listener receives the same error object.
                    HAL3Error error = (HAL3Error) intent.getSerializableExtra("RESULT_ERROR");
                    for (OnProposalsLoadedListener listener : listeners) {
                        listener.onError(error);
                    }
                }
            }

            @Override
            public void cancel(Context context) {
                LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
            }
        };
    }
}

/*
 * Sends one station proposals request from its constructor, using the injected search settings and
 * the current account, and waits for the answer through a local broadcast receiver. A success
 * swaps in the validated state with the returned proposals; any other answer only unregisters the
 * receiver. clear unregisters it as well, so a cleared marker ignores a late answer.
 */
package de.fenvonia.flinkster.map.flinkster.element;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import de.fenvonia.flinkster.api.hal3.HAL3Client;
import de.fenvonia.flinkster.api.hal3.model.SearchSettings;
import de.fenvonia.flinkster.api.hal3.requests.GetStationProposalsRequest;
import de.fenvonia.flinkster.api.hal3.responses.GetBookingProposalsResponse;
import de.fenvonia.flinkster.auth.AccountManager;
import de.fenvonia.flinkster.map.generic.CancelableResponseReceiver;

import javax.inject.Inject;

/**
 * The station's proposals for the search are asked for; the answer validates the marker. A failed
 * check leaves the station loading.
 */
public class MarkerStateFlinksterProposalPending extends MarkerStateFlinksterProposalDefault {

    @Inject
    HAL3Client hal3Client;

    @Inject
    AccountManager accountManager;

    @Inject
    SearchSettings searchSettings;

    private final CancelableResponseReceiver receiver;

    public MarkerStateFlinksterProposalPending(final MapElementFlinksterProposal element) {
        // The superclass constructor runs the injection, so the client, account manager and
        // settings are set before the request below is sent.
        super(element);
        receiver = new CancelableResponseReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Unregisters before anything else, so each answer is handled only once.
                cancel(context);
                if (intent.getBooleanExtra("REQUEST_SUCCEEDED", false)) {
                    GetBookingProposalsResponse response =
                            (GetBookingProposalsResponse) intent.getSerializableExtra("RESULT");
                    element.setCurrentState(new MarkerStateFlinksterProposalValidated(element,
                            response.getBookingProposals()));
                }
            }

            @Override
            public void cancel(Context context) {
                LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
            }
        };
        hal3Client.getStationProposals(new GetStationProposalsRequest(searchSettings, element.getData()),
                receiver, accountManager.getCurrent());
    }

    /**
     * Left empty so the state waits for the answer; the inherited version would move on to yet
     * another pending state and send a second request.
     */
    @Override
    public void enterNextStateIfAny() {
    }

    @Override
    public void clear() {
        receiver.cancel(context);
    }
}

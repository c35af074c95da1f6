/*
 * Lists a station's vehicles as cards and reacts to their buttons. onCreateView reads the station
 * from the arguments, finds the card list and calls loadCards; subclasses override loadCards to
 * fill the same list with other items. The vehicles request is sent by station uid, and its
 * receiver either adds the returned vehicles or passes the intent to handleError. The card buttons
 * call details, bookings and book, which open the vehicle, availability and timeframe screens.
 */
package de.fenvonia.flinkster.station;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.fenvonia.flinkster.api.ResponseReceiver;
import de.fenvonia.flinkster.api.hal3.HAL3Client;
import de.fenvonia.flinkster.api.hal3.model.Station;
import de.fenvonia.flinkster.api.hal3.model.Vehicle;
import de.fenvonia.flinkster.api.hal3.requests.GetVehiclesByStationRequest;
import de.fenvonia.flinkster.api.hal3.responses.GetVehiclesByStationResponse;
import de.fenvonia.flinkster.auth.AccountManager;
import de.fenvonia.flinkster.availability.AvailabilityActivity;
import de.fenvonia.flinkster.booking.ProposalTimeframeActivity;
import de.fenvonia.flinkster.constants.IntentKeys;
import de.fenvonia.flinkster.fragments.FlinksterBaseFragment;
import de.fenvonia.flinkster.station.viewbuilder.VehicleCardViewBuilder;
import de.fenvonia.flinkster.utils.FormattingHelper;
import de.fenvonia.flinkster.views.NonScrollingListView;
import de.fenvonia.multicity.R;

import javax.inject.Inject;

/**
 * The vehicles of a station as cards; a card opens the vehicle, its availability, or the
 * timeframe screen to book it.
 */
public class StationVehiclesFragment extends FlinksterBaseFragment implements OnVehicleCardActionListener {

    @Inject
    HAL3Client hal3Client;
    @Inject
    AccountManager accountManager;
    @Inject
    FormattingHelper formattingHelper;

    /**
     * Set in onCreateView; loadCards and the button handlers read it afterwards.
     */
    protected Station station;
    protected NonScrollingListView cardList;

    /**
     * Stores the station in the bundle under "station", the key onCreateView reads.
     */
    public void setArguments(Station station) {
        Bundle arguments = new Bundle();
        arguments.putSerializable("station", station);
        setArguments(arguments);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_station_cards, container, false);
        station = (Station) getArguments().getSerializable("station");
        cardList = (NonScrollingListView) view.findViewById(R.id.layout_cards);
        // Called only after station and cardList are set, because both loadCards versions use
        // them.
        loadCards(inflater);
        return view;
    }

    protected void loadCards(LayoutInflater inflater) {
        // The card builder gets this fragment as the listener for the card buttons.
        cardList.setViewBuilder(new VehicleCardViewBuilder(inflater, R.layout.card_station_vehicle, this, formattingHelper));
        hal3Client.getVehiclesByStation(new GetVehiclesByStationRequest(station.getUid()), new ResponseReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Unregistering in onReceive limits the receiver to a single response.
                LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
                if (intent.getBooleanExtra("REQUEST_SUCCEEDED", false)) {
                    // The vehicles are appended to the list; nothing clears it first.
                    cardList.addItems(((GetVehiclesByStationResponse) intent.getSerializableExtra("RESULT")).getVehicles());
                } else {
                    handleError(intent);
                }
            }
        }, accountManager.getCurrent());
    }

    @Override
    public void details(Vehicle vehicle) {
        startActivity(withVehicle(new Intent(getActivity(), VehicleActivity.class), vehicle));
    }

    @Override
    public void bookings(Vehicle vehicle) {
        startActivity(withVehicle(new Intent(getActivity(), AvailabilityActivity.class), vehicle));
    }

    @Override
    public void book(Vehicle vehicle) {
        // Sends the station and the vehicle; the proposals subclass sends a proposal instead.
        startActivity(timeframeIntent().putExtra("station", station).putExtra("vehicle", vehicle));
    }

    /**
     * Kept separate so the subclass builds the same intent and adds its own extra.
     */
    protected Intent timeframeIntent() {
        return new Intent(getActivity(), ProposalTimeframeActivity.class);
    }

    private Intent withVehicle(Intent intent, Vehicle vehicle) {
        // Details and availability both get the vehicle and the station uid under the
        // IntentKeys.STATION_UID name.
        return intent.putExtra("vehicle", vehicle).putExtra(IntentKeys.STATION_UID.name(), station.getUid());
    }
}

/*
 * Shows the home station from the current account's customer info, or a login overlay for a
 * try-out account, and updates when the account changes. The listener is added to AccountManager
 * in onCreateView and removed by its id in onDestroyView, so updates arrive only while the views
 * exist. onResume also applies the current account each time the section resumes.
 */
package de.fenvonia.flinkster.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.fenvonia.flinkster.api.hal3.model.Station;
import de.fenvonia.flinkster.api.persistent.Account;
import de.fenvonia.flinkster.auth.AccountChangeListener;
import de.fenvonia.flinkster.auth.AccountManager;
import de.fenvonia.flinkster.constants.RequestCode;
import de.fenvonia.flinkster.station.StationActivity;
import de.fenvonia.multicity.R;

import javax.inject.Inject;

/**
 * The customer's home station from the customer data: its name and address, and a button to the
 * station screen with its vehicles.
 */
public class MyStationFragment extends LoginRequiredFragment implements AccountChangeListener, FragmentIdentifier {

    @Inject AccountManager accountManager;

    private ViewGroup contentContainer;
    private TextView stationName;
    private TextView stationAddress;
    private View vehiclesButton;
    /**
     * The id returned by addAccountChangeListener, needed to remove this same listener.
     */
    private int accountChangeListenerId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getActivity().setTitle(R.string.nav_my_station);
        // The inflated root also serves as the container the login view is laid over, through
        // getViewContainer.
        contentContainer = (ViewGroup) inflater.inflate(R.layout.fragment_my_station, container, false);
        stationName = (TextView) contentContainer.findViewById(R.id.station_name);
        stationAddress = (TextView) contentContainer.findViewById(R.id.station_address);
        vehiclesButton = contentContainer.findViewById(R.id.button_station_vehicles);
        accountChangeListenerId = accountManager.addAccountChangeListener(this);
        return contentContainer;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Takes the same path as a change event, so the screen shows the current account on every
        // resume.
        onAccountChange(accountManager.getCurrent());
    }

    @Override
    public void onDestroyView() {
        // Removed before super so no update arrives while the views are being torn down.
        accountManager.removeAccountChangeListener(accountChangeListenerId);
        super.onDestroyView();
    }

    @Override
    public void onAccountChange(Account account) {
        // A try-out account returns before the station fields are touched, so they keep any
        // earlier values under the overlay.
        if (account.isTryOutAccount()) {
            showLoginView();
            return;
        }
        // Removes an overlay left from a try-out account, for example after logging in.
        hideLoginView();
        final Station station = account.getCustomerInfo().getStation();
        // Without a home station the address is cleared and the button is hidden, so it cannot
        // open a station screen.
        if (station == null) {
            stationName.setText(R.string.my_station_none);
            stationAddress.setText("");
            vehiclesButton.setVisibility(View.GONE);
        } else {
            stationName.setText(station.getName());
            stationAddress.setText(station.longAddressString());
            vehiclesButton.setVisibility(View.VISIBLE);
            // The listener is set again on every change so it holds the station currently shown.
            vehiclesButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), StationActivity.class);
                    startActivity(intent.putExtra("station", station));
                }
            });
        }
    }

    @Override
    public int getLoginRequestCode() {
        // The login result comes back to BaseMainActivity under this code, which passes it on to
        // each created section.
        return RequestCode.LOGIN_REQUEST_ACCOUNT.ordinal();
    }

    @Override
    public ViewGroup getViewContainer() {
        return contentContainer;
    }

    @Override
    public int getFragmentId() {
        return R.id.nav_item_my_station;
    }
}

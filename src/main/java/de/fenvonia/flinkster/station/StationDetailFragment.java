/*
 * Shows a station passed in its arguments bundle. It fills in the name and long address, and adds
 * the location note, public transport and parking text only when the station has access data.
 */
package de.fenvonia.flinkster.station;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.fenvonia.flinkster.api.hal3.model.Station;
import de.fenvonia.flinkster.api.hal3.model.StationAccess;
import de.fenvonia.flinkster.fragments.FlinksterBaseFragment;
import de.fenvonia.multicity.R;

/**
 * A station's name, address and how to reach and find its cars.
 */
public class StationDetailFragment extends FlinksterBaseFragment {

    /**
     * Wraps the station in a bundle under "station", the key onCreateView reads back.
     */
    public void setArguments(Station station) {
        Bundle arguments = new Bundle();
        arguments.putSerializable("station", station);
        setArguments(arguments);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_station_detail, container, false);
        // getArguments() is null unless setArguments ran before the view is created.
        Station station = (Station) getArguments().getSerializable("station");
        ((TextView) view.findViewById(R.id.station_name)).setText(station.getName());
        ((TextView) view.findViewById(R.id.station_address)).setText(station.longAddressString());
        StationAccess access = station.getAccess();
        // Without access data the three access fields keep the text from the layout.
        if (access != null) {
            ((TextView) view.findViewById(R.id.station_location_note)).setText(access.locationNote());
            ((TextView) view.findViewById(R.id.station_public_transport)).setText(access.publicTransportation());
            ((TextView) view.findViewById(R.id.station_parking)).setText(access.parking());
        }
        return view;
    }
}

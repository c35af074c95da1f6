/*
 * Vehicle screen variant that also reads a multicity proposal from the launch extras and draws the
 * vehicle with the multicity marker icon.
 */
package de.fenvonia.flinkster.station;

import android.os.Bundle;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;

import de.fenvonia.flinkster.api.hal3.model.Vehicle;
import de.fenvonia.flinkster.api.hal3.model.multicity.proposal.MulticityRawProposal;
import de.fenvonia.multicity.R;

public class MulticityVehicleActivity extends AbstractVehicleActivity {

    private MulticityRawProposal proposal;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void extractParameters(Bundle extras) {
        // The parent reads the vehicle and station UID first. The proposal then comes from the
        // "proposal" extra and stays null when that key is absent.
        super.extractParameters(extras);
        if (extras != null) {
            if (extras.containsKey("proposal")) {
                proposal = (MulticityRawProposal) extras.getSerializable("proposal");
            }
        } else {
            finish();
        }
    }

    @Override
    protected MarkerOptions markerOptions(Vehicle vehicle) {
        // Same position and title as the parent; only the icon resource differs.
        return new MarkerOptions()
                .position(vehicle.getGeoPos())
                .title(vehicle.getName())
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_multicity));
    }
}

/*
 * Extends HAL3Error with the location that a multicity proposal request was made for, and passes
 * the fault code and fault text unchanged to the superclass.
 */
package de.fenvonia.flinkster.api.hal3.model.multicity;

import com.google.android.gms.maps.model.LatLng;

import de.fenvonia.flinkster.api.hal3.model.HAL3Error;

public class MCProposalError extends HAL3Error {

    private final LatLng requestedLocation;

    public MCProposalError(LatLng requestedLocation, String faultCode, String faultString) {
        super(faultCode, faultString);
        this.requestedLocation = requestedLocation;
    }

    public LatLng getRequestedLocation() {
        return requestedLocation;
    }

}

package de.fenvonia.flinkster.api.hal3.model.multicity;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.android.gms.maps.model.LatLng;

import de.fenvonia.flinkster.api.hal3.HAL3JSONObject;
import de.fenvonia.flinkster.api.hal3.IWithGeoPos;

import org.apache.commons.lang3.builder.HashCodeBuilder;

// abstract class acting as the base class for ChargeStation,GasStation and RegStation
// these classes contain information about the location as well as further information
public abstract class MobilityPOI extends HAL3JSONObject implements IWithGeoPos {



    @JsonProperty("location")
    private MobilityLocation location;


    /**
     * Throws if the location or its coordinate list is missing or has fewer than two entries.
     */
    @Override
    public LatLng getGeoPos() {
        // coordinates are ordered longitude, latitude
        double lng = location.getCoordinates().get(0);
        double lat = location.getCoordinates().get(1);

        // LatLng takes latitude first, so the two stored values are swapped here.
        return new LatLng(lat,lng);
    }
    /* Getter */

    @JsonProperty("location")
    public MobilityLocation getLocation() {
        return location;
    }

    /**
     * Two points of interest are equal when their positions match, regardless of subtype or value.
     */
    @Override
    public boolean equals(Object o) {
        boolean isEqual;

        if (o == this) isEqual = true;
            else if(!(o instanceof MobilityPOI)) isEqual = false;
                else {
                MobilityPOI poi = (MobilityPOI) o;
                isEqual = this.getGeoPos().equals(poi.getGeoPos());
            }
        return isEqual;
    }

    /**
     * Hashes the location object while equals compares positions, so both must agree for hashed
     * collections.
     */
    @Override
    public int hashCode() {
        return new HashCodeBuilder(17, 37)
                .append(getLocation())
                .build();
    }

}

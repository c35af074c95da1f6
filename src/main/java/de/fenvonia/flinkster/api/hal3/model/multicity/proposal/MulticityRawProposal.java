/*
 * A multicity vehicle proposal. Gson fills its "location" and "value" fields, and callers later
 * set an address string and a distance to the search point. Equality and hashing depend only on
 * the vehicle's license plate, so repeated entries for the same car collapse in sets. Ordering
 * uses the distance, so sorting puts the nearest proposal first. The distance defaults to 0 until
 * it is set.
 */
package de.fenvonia.flinkster.api.hal3.model.multicity.proposal;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import de.fenvonia.flinkster.api.hal3.IWithGeoPos;

import java.io.Serializable;

import org.apache.commons.lang3.builder.HashCodeBuilder;

public class MulticityRawProposal implements IWithGeoPos, Serializable, Comparable{
    private String addressString;


    private double distanceToSearchPoint;

    @Expose
    @SerializedName("location")
    private Location location;

    @Expose
    @SerializedName("value")
    private Value value;

    public MulticityRawProposal() {
    }

    public String getAddressString() {
        return addressString;
    }

    public void setAddressString(String addressString) {
        this.addressString = addressString;
    }

    /**
     * A new LatLng is built on every call. A null location throws NullPointerException.
     */
    @Override
    public LatLng getGeoPos() {
        return new LatLng(location.getLatitude(), location.getLongitude());
    }

    // proposals are equal when their vehicles have the same license plate
    @Override
    public boolean equals(Object o) {
        boolean result;
        if (o == this) {
            result = true;
        } else if (!(o instanceof MulticityRawProposal)) {
            result = false;
        } else {
            MulticityRawProposal other = (MulticityRawProposal) o;
            result = false;

            // This throws NullPointerException if this proposal's value or vehicle is null. If
            // this license is null, or the other proposal has no vehicle, the result stays false.
            // Licenses are compared ignoring case, so "B-AB 123" equals "b-ab 123".
            MulticityVehicle multicityVehicle = getValue().getMulticityVehicle();
            String license1 = multicityVehicle.getLicense();
            if (license1 != null) {
                MulticityVehicle otherVehicle = other.getValue().getMulticityVehicle();
                if (otherVehicle != null) {

                    String license2 = otherVehicle.getLicense();
                    result = (license1.equalsIgnoreCase(license2));
                }
            }


        }
        return result;

    }

    @Override
    public int hashCode() {
        // Hashes only the license string from value's vehicle. It throws NullPointerException if
        // value or the vehicle is null.
        return new HashCodeBuilder(11, 43)
                .append(getValue().getMulticityVehicle().getLicense())
                .build();
    }

    public Value getValue() {
        return value;
    }

    public Location getLocation() {
        return location;
    }

    public double getDistanceToSearchPoint() {
        return distanceToSearchPoint;
    }

    public void setDistanceToSearchPoint(double distanceToSearchPoint) {
        this.distanceToSearchPoint = distanceToSearchPoint;
    }

    /**
     * Sorts in ascending order of distance using Double.compare: a distance of 1.5 sorts before
     * 3.0. Passing a non-proposal throws ClassCastException.
     */
    @Override
    public int compareTo(Object another) {
        return Double.compare(this.getDistanceToSearchPoint(), ((MulticityRawProposal) another).getDistanceToSearchPoint());
    }
}

package de.fenvonia.flinkster.api.hal3.model.multicity.proposal;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Position of a Multicity proposal, read from the JSON "location" object:
 * {"latitude":52.52,"longitude":13.40}. Boxed, so a missing coordinate stays null.
 */
public class Location implements Serializable {
    @Expose
    @SerializedName("latitude")
    private Double latitude;

    @Expose
    @SerializedName("longitude")
    private Double longitude;

    /**
     * Null when the JSON had no latitude, so check it before unboxing to double.
     */
    public Double getLatitude() {
        return latitude;
    }

    /**
     * Null when the JSON had no longitude, like the latitude.
     */
    public Double getLongitude() {
        return longitude;
    }
}

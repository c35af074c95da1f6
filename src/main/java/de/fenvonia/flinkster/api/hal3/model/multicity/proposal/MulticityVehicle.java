/*
 * Vehicle details inside a proposal, read by Gson: fill level, license, rental object ID, power
 * type, name and station and vehicle UIDs. isElectric turns the free-text power type into a yes or
 * no answer.
 */
package de.fenvonia.flinkster.api.hal3.model.multicity.proposal;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MulticityVehicle implements Serializable {
    @Expose
    @SerializedName("fillLevel")
    private Integer fillLevel;

    @Expose
    @SerializedName("license")
    private String license;

    @Expose
    @SerializedName("rentalObjectID")
    private String rentalObjectID;

    @Expose
    @SerializedName("powerType")
    private String powerType;

    /**
     * The constant's name is the power-type text that marks a vehicle as electric.
     */
    private enum VehicleType {
        ELECTRIC
    }

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("stationUid")
    private String stationUid;

    @Expose
    @SerializedName("uid")
    private String uid;

    public String getLicense() {
        return license;
    }

    public String getName() {
        return name;
    }

    public String getStationUid() {
        return stationUid;
    }

    public String getUid() {
        return uid;
    }

    public Integer getFillLevel() {
        return fillLevel;
    }

    public String getRentalObjectID() {
        return rentalObjectID;
    }

    public String getPowerType() {
        return powerType;
    }

    /**
     * The match ignores case, so "electric" and "Electric" both count. A null powerType throws
     * NullPointerException.
     */
    public boolean isElectric() {
        return getPowerType().equalsIgnoreCase(VehicleType.ELECTRIC.name());
    }

}

/*
 * The "value" part of a proposal, read by Gson. It pairs booking price details with the proposed
 * vehicle, which is read from the JSON key "vehicle".
 */
package de.fenvonia.flinkster.api.hal3.model.multicity.proposal;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Value implements Serializable{
    @Expose
    @SerializedName("bookingInfo")
    private Booking bookingInfo;

    @Expose
    @SerializedName("vehicle")
    private MulticityVehicle multicityVehicle;

    public Booking getBookingInfo() {
        return bookingInfo;
    }

    public MulticityVehicle getMulticityVehicle() {
        return multicityVehicle;
    }
}

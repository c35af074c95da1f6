/*
 * Price details of a multicity proposal, read by Gson. The boxed Double cost stays null when the
 * JSON has no "cost" key, so callers must check it before unboxing.
 */
package de.fenvonia.flinkster.api.hal3.model.multicity.proposal;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Booking implements Serializable {

    @Expose
    @SerializedName("cost")
    private Double cost;

    @Expose
    @SerializedName("currency")
    private String currency;

    @Expose
    @SerializedName("unit")
    private String unit;

    public Double getCost() {
        return cost;
    }

    public String getUnit() {
        return unit;
    }

    public String getCurrency() {
        return currency;
    }
}

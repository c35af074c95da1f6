/*
 * A charging-station point of interest that takes its location and its position-based equality
 * from MobilityPOI. It adds a Jackson-mapped "value" object, and unknown JSON properties are
 * ignored.
 */
package de.fenvonia.flinkster.api.hal3.model.multicity.charging;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import de.fenvonia.flinkster.api.hal3.model.multicity.MobilityPOI;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ChargeStation extends MobilityPOI {
    @JsonProperty("value")
    private Value value;

    @JsonProperty("value")
    public Value getValue() {
        return value;
    }
}

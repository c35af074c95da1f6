/*
 * Charging-station details read by Jackson: address, name, total spots and free spots. Unknown
 * JSON properties are skipped.
 */
package de.fenvonia.flinkster.api.hal3.model.multicity.charging;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Value  {


    @JsonProperty("address")
    private String address;
    @JsonProperty("name")
    private String name;
    @JsonProperty("freeSpots")

    private long freeSpots;
    @JsonProperty("spots")
    private long spots;


    /**
     * The primitive long fields are boxed to Long here, so these getters never return null, and a
     * key missing from the JSON leaves the count at 0.
     */
    @JsonProperty("spots")
    public Long getSpots() {
        return this.spots;
    }

    @JsonProperty("freeSpots")
    public Long getFreeSpots() {
        return this.freeSpots;
    }

    @JsonProperty("address")
    public String getAddress() {
        return this.address;
    }

    @JsonProperty("name")
    public String getName() {
        return this.name;
    }



}

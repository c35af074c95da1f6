package de.fenvonia.flinkster.api.hal3.model.multicity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * GeoJSON point of a Multicity point of interest: {"type":"Point","coordinates":[lng,lat]}.
 * Longitude comes first. Equal locations have equal coordinate lists, so MobilityPOI can hash by
 * location and compare by position.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MobilityLocation implements Serializable {

    /**
     * Boxed, so a JSON null entry stays null and LocationValidator can reject it.
     */
    @JsonProperty("coordinates")
    private List<Double> coordinates;

    @JsonProperty("coordinates")
    public List<Double> getCoordinates() {
        return coordinates;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof MobilityLocation)) {
            return false;
        }
        List<Double> other = ((MobilityLocation) o).getCoordinates();
        // List equality is element by element and in order, so [lng,lat] and [lat,lng] differ. A
        // null list equals only another null list.
        return coordinates == null ? other == null : coordinates.equals(other);
    }

    @Override
    public int hashCode() {
        // Built from the same list as equals, so equal locations hash alike. A null list hashes
        // without failing.
        return new HashCodeBuilder(17, 37)
                .append(coordinates)
                .build();
    }
}

package de.fenvonia.flinkster.api.hal3.model.multicity.reg;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Details of a registration office: {"name":"..."}; other fields are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Value implements Serializable {

    @JsonProperty("name")
    private String name;

    /**
     * Null when the office entry carries no "name" field.
     */
    @JsonProperty("name")
    public String getName() {
        return this.name;
    }


}

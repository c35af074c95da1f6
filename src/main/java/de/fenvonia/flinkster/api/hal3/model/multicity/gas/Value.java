/*
 * Gas-station details read by Jackson. Only the name is mapped, and every other JSON property is
 * ignored.
 */
package de.fenvonia.flinkster.api.hal3.model.multicity.gas;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Value {

    @JsonProperty("name")
    private String name;

    @JsonProperty("name")
    public String getName() {
        return this.name;
    }


}

/*
 * Reads the damage list result by binding it to a helper that holds the damages array. It then
 * keeps a single Damages entry, so after parseResult getDamages never returns null.
 */
package de.fenvonia.flinkster.api.hal3.damage;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.ObjectMapper;

import de.fenvonia.flinkster.api.hal3.damage.model.Damages;
import de.fenvonia.flinkster.api.hal3.responses.HAL3ResponseObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GetDamageListResponse extends HAL3ResponseObject {

    private Damages damages;

    @Override
    protected void parseResult(JsonParser jsonParser) throws IOException {
        ObjectMapper mapper = new ObjectMapper();
        // A new ObjectMapper is created on each parse and reads the result from the parser's
        // current position.
        DamagesListParseHelper parseHelper = mapper.readValue(jsonParser, DamagesListParseHelper.class);

        // Only the first entry is kept; no entry (an empty, missing or null damages array) gives an
        // empty damage result.
        List<Damages> list = parseHelper.getDamagesList();
        // For example, a result with entries A and B keeps A; a result of [] yields a new Damages
        // whose damage list is empty.
        damages = list == null || list.isEmpty() ? new Damages() : list.get(0);
    }

    public Damages getDamages() {
        return damages;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    private static class DamagesListParseHelper {

        /**
         * The empty default list stays when the JSON has no damages field. An explicit null
         * replaces it with null, which parseResult also handles.
         */
        public DamagesListParseHelper() {
            this.damages = new ArrayList<>();
        }

        @JsonProperty("damages")
        private List<Damages> damages;

        public List<Damages> getDamagesList() {
            return damages;
        }
    }
}

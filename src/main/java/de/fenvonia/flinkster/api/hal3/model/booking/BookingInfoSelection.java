/*
 * Holds one choice of a selection question, a value with its display label, read from a JSON
 * object. parse checks the object start and runs parseInfoObject, which BookingInfoSubmission also
 * calls directly for each element of an options array.
 */
package de.fenvonia.flinkster.api.hal3.model.booking;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import de.fenvonia.flinkster.api.hal3.model.HAL3ModelObject;

import java.io.IOException;
import java.io.Serializable;

public class BookingInfoSelection extends HAL3ModelObject implements Serializable {

    private String value;
    private String label;

    public String getValue() {
        return value;
    }

    public String getLabel() {
        return label;
    }

    @Override
    public void parse(JsonParser parser) throws JsonParseException, IOException {
        checkStartObject(parser);
        // parseInfoObject starts on the object's start token, as in BookingInfoSubmission.
        parseInfoObject(parser);
    }

    public void parseInfoObject(JsonParser parser) throws JsonParseException, IOException {
        // Advances from the start token to the first field name; the loop ends on the closing
        // brace, leaving the caller to step past it.
        JsonToken token = parser.nextToken();
        while (token != JsonToken.END_OBJECT) {
            String currentName = parser.getCurrentName();

            if (isField("value", currentName)) {
                this.value = readString(parser);
            } else if (isField("label", currentName)) {
                this.label = readString(parser);
            } else {
                skip(parser);
            }
            token = parser.nextToken();
        }
    }

}

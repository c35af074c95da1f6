/*
 * Carries one answer to a booking info question as uid, type and value, and can read it from JSON
 * and write it back. generate writes all three keys, while parse fills only uid and value and
 * skips the rest, so type keeps whatever the constructor set.
 */
package de.fenvonia.flinkster.api.hal3.model.booking;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import de.fenvonia.flinkster.api.hal3.model.HAL3ModelObject;

import java.io.IOException;
import java.io.Serializable;

public class BookingInfoEntry extends HAL3ModelObject implements Serializable {

    private String uid;
    private String type;
    private String value;

    public BookingInfoEntry( String uid, String type, String value) {
        this.uid = uid;
        this.type = type;
        this.value = value;
    }

    @Override
    public void parse(JsonParser parser) throws JsonParseException, IOException {
        checkStartObject(parser);
        JsonToken token = parser.nextToken();
        while (token != JsonToken.END_OBJECT) {
            String currentName = parser.getCurrentName();

            if (isField("uid", currentName)) {
                this.uid = readString(parser);
            } else if (isField("value", currentName)) {
                this.value = readString(parser);
            } else {
                skip(parser);
            }
            token = parser.nextToken();
        }
    }

    @Override
    public void generate(JsonGenerator writer) throws JsonGenerationException, IOException {
        writer.writeStartObject();
        // A null field is written as a JSON null, since writeStringField passes a null value
        // through as null.
        writer.writeStringField("uid" , uid);
        writer.writeStringField("type", type);
        writer.writeStringField("value", value);
        writer.writeEndObject();
    }

}

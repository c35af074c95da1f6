/*
 * Holds a customer's salutation, title, first name and last name, read from one JSON object with a
 * streaming Jackson parser, and builds a display name from the two name parts.
 */
package de.fenvonia.flinkster.api.hal3.model;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.io.Serializable;

public class CustomerPersonalData extends HAL3ModelObject implements Serializable {
    private String salutation;
    private String title;
    private String firstName;
    private String lastName;

    /**
     * Puts the first name and one space before the last name only when the first name is
     * non-empty, so first "X" and last "Y" give "X Y", while an empty first name gives just "Y".
     */
    public String getDisplayName() {
        StringBuilder displayNameBuilder = new StringBuilder();
        if (!TextUtils.isEmpty(firstName)) {
            displayNameBuilder.append(firstName).append(" ");
        }
        displayNameBuilder.append(lastName);
        return displayNameBuilder.toString();
    }

    /**
     * Expects the parser on the object's start, checked by checkStartObject, and returns with it
     * on the matching END_OBJECT. A key that appears twice keeps the later value.
     */
    @Override
    public void parse(JsonParser parser) throws JsonParseException, IOException {
        checkStartObject(parser);

        // Walks field names until the closing brace of this object. Unknown fields are skipped
        // whole, including nested objects or arrays.
        JsonToken token = parser.nextToken();
        while (token != JsonToken.END_OBJECT) {
            String currentName = parser.getCurrentName();
            if (isField("salutation", currentName)) {
                salutation = readString(parser);
            } else if (isField("title", currentName)) {
                title = readString(parser);
            } else if (isField("firstname", currentName)) {
                firstName = readStringOrEmpty(parser);
            } else if (isField("lastname", currentName)) {
                lastName = readStringOrEmpty(parser);
            } else {
                skip(parser);
            }
            token = parser.nextToken();
        }
    }
}

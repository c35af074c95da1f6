/*
 * Describes one booking info question: its id, name, description, flags, display kind, value kind
 * and, for choices, its options. parseInfoObject fills the fields from a JSON object whose start
 * token is current, mapping the display and value type names to enums and reading the options
 * array into BookingInfoSelection objects. BookingProposal calls parseInfoObject directly per
 * array element, while parse adds the start check and a trailing token step for a standalone
 * object.
 */
package de.fenvonia.flinkster.api.hal3.model.booking;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import de.fenvonia.flinkster.api.hal3.model.HAL3ModelObject;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;

import org.apache.commons.lang3.EnumUtils;

public class BookingInfoSubmission extends HAL3ModelObject implements Serializable {

    private String uid;
    private String name;
    private String description;
    private boolean mandatory;
    private boolean readOnly;
    private boolean inquire;
    private BookingInfoDisplayType displayType;
    private BookingInfoValueType valueType;
    private ArrayList<BookingInfoSelection> options;
    private String type;

    public boolean isNumber(){
        return valueType != null && valueType == BookingInfoValueType.number;
    }

    public String getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public boolean isMandatory() {
        return mandatory;
    }

    public BookingInfoDisplayType getDisplayType() {
        return displayType;
    }

    public BookingInfoValueType getValueType() {
        return valueType;
    }

    public ArrayList<BookingInfoSelection> getOptions() {
        return options;
    }

    public String getType() {
        return type;
    }

    public static BookingInfoDisplayType mapDisplayType(String val){
         // Null or empty gives input; any other text must match a constant name exactly, case
         // included, or valueOf throws IllegalArgumentException and the whole object's parse
         // stops. For example combo maps to combo, but Combo throws.
         return TextUtils.isEmpty(val) ? BookingInfoDisplayType.input:BookingInfoDisplayType.valueOf(val);
    }

    public static BookingInfoValueType mapValueType(String val){
        // Null, empty or unknown names give no value type, so the question is kept and read as
        // text (isNumber is false).
        return EnumUtils.getEnum(BookingInfoValueType.class, val);
    }

    @Override
    public void parse(JsonParser parser) throws JsonParseException, IOException {
        checkStartObject(parser);
        parseInfoObject(parser);
        // Steps past the object's closing brace, so after parse the parser already sits on the
        // token that follows the object.
        parser.nextToken();
    }
    public void parseInfoObject(JsonParser parser) throws JsonParseException, IOException {
        JsonToken token = parser.nextToken();
        while (token != JsonToken.END_OBJECT) {
            String currentName = parser.getCurrentName();

            if (isField("uid", currentName)) {
                this.uid = readString(parser);
            } else if (isField("name", currentName)) {
                this.name = readString(parser);
            } else if (isField("description", currentName)) {
                this.description = readStringOrNull(parser);
            } else if (isField("mandatory", currentName)) {
                this.mandatory = readBoolean(parser);
            } else if (isField("readOnly", currentName)) {
                this.readOnly = readBoolean(parser);
            } else if (isField("inquire", currentName)) {
                this.inquire = readBoolean(parser);
            } else if (isField("displayType", currentName)) {
                String displayTypeString = readString(parser);
                this.displayType = BookingInfoSubmission.mapDisplayType(displayTypeString);
            } else if (isField("valueType", currentName)) {
                String valueTypeString = readString(parser);
                this.valueType = BookingInfoSubmission.mapValueType(valueTypeString);
            } else if (isField("options", currentName)) {
                parseOptions(parser);
            } else if(isField("type", currentName)){
                this.type = readString(parser);
            }else {
                skip(parser);
            }
            token = parser.nextToken();
        }
    }

    private void parseOptions(JsonParser parser) throws IOException {
        // Created before the null check, so a JSON null yields an empty list; only an absent
        // options key leaves the field null.
        this.options = new ArrayList<>(0);
        JsonToken token = parser.nextToken();
        if (token == JsonToken.VALUE_NULL) {
            return;
        }
        if (token != JsonToken.START_ARRAY) {
            throw new JsonParseException("Expected array start",
                    parser.getCurrentLocation());
        }
        token = parser.nextToken();
        // Each pass starts on an element's start token, which parseInfoObject expects; a null
        // token at end of input also stops the loop.
        while (token != null && token != JsonToken.END_ARRAY) {
            BookingInfoSelection infoSelection = new BookingInfoSelection();
            infoSelection.parseInfoObject(parser);
            options.add(infoSelection);
            token = parser.nextToken();
        }
    }


}

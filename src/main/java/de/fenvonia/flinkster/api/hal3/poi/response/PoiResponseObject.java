/*
 * Parses a feature-collection response into a list of POI objects whose concrete class depends on
 * the PoiType given at construction. parseResult checks for the opening object. It then requires
 * the first field to be "type" and the next to be "features", and passes the parser, now at the
 * array start, to parseFeatures. parseFeatures creates one object per array element through
 * newPoiObject, and each object parses its own element.
 */
package de.fenvonia.flinkster.api.hal3.poi.response;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import de.fenvonia.flinkster.api.hal3.poi.model.GasStation;
import de.fenvonia.flinkster.api.hal3.poi.model.OperationArea;
import de.fenvonia.flinkster.api.hal3.poi.model.ParkingLot;
import de.fenvonia.flinkster.api.hal3.poi.model.PoiObject;
import de.fenvonia.flinkster.api.hal3.poi.model.PoiType;
import de.fenvonia.flinkster.api.hal3.responses.HAL3ResponseObject;

import java.io.IOException;
import java.util.ArrayList;

public class PoiResponseObject extends HAL3ResponseObject {

    private ArrayList<PoiObject> features;
    private PoiType poiType;

    /**
     * Leaves poiType null. newPoiObject switches on poiType, and a switch on a null enum throws
     * NullPointerException, so an instance built this way needs a type before any features are
     * parsed.
     */
    public PoiResponseObject() {

        super();
    }

    public PoiResponseObject(PoiType poiType) {

        super();
        this.poiType = poiType;
    }

    @Override
    protected void parseResult(JsonParser jsonParser) throws JsonParseException,
			IOException {
		checkStartObject(jsonParser);
		jsonParser.nextToken();

		// The field order is strict: a body that lists "features" before "type" fails here, even
		// if both fields are present.
		if (!isField("type", jsonParser.getCurrentName())) {
			throw new JsonParseException("Expected feature type",
					jsonParser.getCurrentLocation());
		}

		// The type value is read only to move past it; its result is not kept.
		readString(jsonParser);

		jsonParser.nextToken();
		if (!isField("features", jsonParser.getCurrentName())) {
			throw new JsonParseException("Expected feature list", jsonParser
					.getCurrentLocation());
		}

		checkStartArray(jsonParser);

		parseFeatures(jsonParser);
    }

    protected PoiObject newPoiObject() {
        PoiObject obj;

        switch (poiType) {
            case GasStation:
                obj = new GasStation();
                break;

            case Parking:
                obj = new ParkingLot();
                break;

            case OperationArea:
                obj = new OperationArea();
                break;

            // Any PoiType other than the three listed gets the base PoiObject, so new types parse
            // without type-specific fields until a case is added.
            default:
                obj = new PoiObject();
                break;
        }

        return obj;
    }

    protected void parseFeatures(JsonParser jsonParser)
            throws JsonParseException, IOException {

        // A new list is created on each call, so parsing again discards the earlier features
        // instead of appending to them.
        this.features = new ArrayList<PoiObject>();

        // The loop stops at END_ARRAY or at end of input (null), so an empty array yields an empty
        // list. Each parsePoiObject call must leave the parser on the last token of its element,
        // so that the next nextToken lands on the following element or on END_ARRAY.
        for (JsonToken token = jsonParser.nextToken();
             token != null && token != JsonToken.END_ARRAY;
             token = jsonParser.nextToken()) {

            PoiObject obj = newPoiObject();

            obj.parsePoiObject(jsonParser);
            this.features.add(obj);
        }
    }
}

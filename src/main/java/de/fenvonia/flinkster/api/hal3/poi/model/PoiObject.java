/*
 * Holds one GeoJSON-style point of interest read with a Jackson streaming parser. parsePoiObject
 * walks the fields of one object, sends name, properties and geometry to inherited helpers, and
 * skips the rest. parseProperties does the same for the nested properties object. Both loops
 * assume each helper consumes exactly the value after its field name, so that the next nextToken
 * lands on the following field or on the closing brace.
 */
package de.fenvonia.flinkster.api.hal3.poi.model;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.google.android.gms.maps.model.LatLng;

import de.fenvonia.flinkster.api.hal3.IWithGeoPos;
import de.fenvonia.flinkster.api.hal3.model.Geometry;
import de.fenvonia.flinkster.api.hal3.model.HAL3ModelObject;

import java.io.IOException;

public class PoiObject extends HAL3ModelObject implements IWithGeoPos{

	private String name;
	private String provider;
    protected String areaType;

	protected Geometry geometry;


	/**
	 * Requires that a geometry field was parsed, because otherwise geometry is still null.
	 */
	@Override
	public LatLng getGeoPos() {
		return geometry.getGeoPos();
	}

	public void parsePoiObject(JsonParser jsonParser)
			throws JsonParseException, IOException {

		JsonToken token = jsonParser.nextToken();

		while (token != JsonToken.END_OBJECT) {

			String tokenName = jsonParser.getCurrentName();
			// The type value is read only to consume it and is not kept.
			if (isField("type", tokenName)) {
				readString(jsonParser);
			} else if (isField("name", tokenName)) {
				name = readString(jsonParser);
			} else if (isField("properties", tokenName)) {
				parseProperties(jsonParser);
			} else if (isField("geometry", tokenName)) {
				geometry = parseGeometry(jsonParser);
			} else
				skip(jsonParser);

			token = jsonParser.nextToken();
		}
	}

    protected void parseProperties(JsonParser jsonParser)
            throws JsonParseException, IOException {
        checkStartObject(jsonParser);
        JsonToken token = jsonParser.nextToken();

        while (token != JsonToken.END_OBJECT) {
            String tokenName = jsonParser.getCurrentName();

            if (isField("provider", tokenName)) {
                provider = readString(jsonParser);
            } else if (isField("poiType", tokenName)) {
                readString(jsonParser);
            } else if (isField("areaType", tokenName)) {
                areaType = readString(jsonParser);
            } else if (isField("name", tokenName)) {
                // A name found here overwrites one read at the top level, and the reverse also
                // holds, so whichever comes later in the stream wins.
                name = readString(jsonParser);
            } else {
                skip(jsonParser);
            }

            token = jsonParser.nextToken();
        }
    }
}

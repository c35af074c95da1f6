package de.fenvonia.flinkster.api.hal3;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import de.fenvonia.flinkster.api.hal3.model.FLatLng;
import de.fenvonia.flinkster.api.hal3.model.Geometry;
import de.fenvonia.flinkster.api.utils.DateUtils;

import java.io.IOException;
import java.io.Serializable;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Base of every object read from or written to the HAL3 and related services with the streaming
 * Jackson API.
 * <p>
 * Reading convention of the helpers: they are called with the parser on the FIELD_NAME of a value,
 * advance to the value and consume it completely, so the parser is left on the value's last token
 * (the scalar itself, or the END_OBJECT / END_ARRAY of a structure).
 */
public abstract class HAL3JSONObject implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Reads this object from the parser. Does nothing here; objects that are read override it.
	 */
	public void parse(JsonParser jsonParser) throws IOException {
	}

	/**
	 * Writes this object to the generator. Does nothing here; objects that are written override
	 * it.
	 */
	public void generate(JsonGenerator jsonWriter) throws IOException {
	}

	/**
	 * Exact, case-sensitive match; a null name never matches.
	 */
	protected boolean isField(String expected, String fieldName) {
		return fieldName != null && fieldName.equals(expected);
	}

	/**
	 * Makes sure the parser stands on a START_OBJECT: advances one token unless it already does.
	 * List loops that consumed the element's START_OBJECT may therefore call parsers that check
	 * it again.
	 */
	protected void checkStartObject(JsonParser jsonParser) throws IOException {
		JsonToken token = jsonParser.getCurrentToken();
		if (token != JsonToken.START_OBJECT) {
			token = jsonParser.nextToken();
		}
		// After at most one advance the token must be START_OBJECT. Anything else is an error,
		// including end of input (a null token).
		if (token != JsonToken.START_OBJECT) {
			throw new JsonParseException("Expected object start", jsonParser.getCurrentLocation());
		}
	}

	/**
	 * The next token must be a START_ARRAY.
	 */
	protected void checkStartArray(JsonParser jsonParser) throws IOException {
		if (jsonParser.nextToken() != JsonToken.START_ARRAY) {
			throw new JsonParseException("Expected array start", jsonParser.getCurrentLocation());
		}
	}

	/**
	 * Steps over the next value, including nested objects or arrays.
	 */
	protected void skip(JsonParser jsonParser) throws IOException {
		// A structure's skipChildren leaves the parser on its END token, as the reading convention
		// requires.
		JsonToken token = jsonParser.nextToken();
		if (token == JsonToken.START_OBJECT || token == JsonToken.START_ARRAY) {
			jsonParser.skipChildren();
		}
	}

	/**
	 * The next value as text (numbers and booleans too); null for JSON null.
	 */
	protected String readString(JsonParser jsonParser) throws IOException {
		// A nested object or array is stepped over and gives null, because the parser then stands
		// on its END token.
		nextScalar(jsonParser);
		return jsonParser.getValueAsString();
	}

	protected String readStringOrNull(JsonParser jsonParser) throws IOException {
		JsonToken token = nextScalar(jsonParser);
		return token == JsonToken.VALUE_NULL ? null : jsonParser.getValueAsString();
	}

	protected String readStringOrEmpty(JsonParser jsonParser) throws IOException {
		String value = readStringOrNull(jsonParser);
		// JSON null and a nested structure both end up as "".
		return value == null ? "" : value;
	}

	/**
	 * Numbers and numeric strings; 0 for JSON null.
	 */
	protected int readInt(JsonParser jsonParser) throws IOException {
		// A structure or text that is not a number gives 0.
		nextScalar(jsonParser);
		return jsonParser.getValueAsInt();
	}

	/**
	 * Like readInt, but null for JSON null.
	 */
	protected Integer readInteger(JsonParser jsonParser) throws IOException {
		JsonToken token = nextScalar(jsonParser);
		return token == JsonToken.VALUE_NULL ? null : Integer.valueOf(jsonParser.getValueAsInt());
	}

	/**
	 * true, "true" or a non-zero number; false for anything else.
	 */
	protected boolean readBoolean(JsonParser jsonParser) throws IOException {
		nextScalar(jsonParser);
		return jsonParser.getValueAsBoolean();
	}

	/**
	 * An ISO-8601 date text (see DateUtils.fromISO8601); null for JSON null or an empty text.
	 */
	protected Calendar readDate(JsonParser jsonParser) throws IOException {
		String text = readStringOrNull(jsonParser);
		// An empty text counts as absent, so it never reaches the ISO parser.
		if (text == null || text.length() == 0) {
			return null;
		}
		try {
			return DateUtils.fromISO8601(text);
		} catch (ParseException e) {
			// Rewrapped so callers only deal with IOException.
			throw new JsonParseException("Invalid date " + text, jsonParser.getCurrentLocation());
		}
	}

	/**
	 * A position object {"lat": .., "lon": ..}; null for JSON null.
	 */
	protected FLatLng parseGeoPos(JsonParser jsonParser) throws IOException {
		JsonToken token = jsonParser.nextToken();
		if (token == JsonToken.VALUE_NULL) {
			return null;
		}
		if (token != JsonToken.START_OBJECT) {
			throw new JsonParseException("Expected geo position object", jsonParser.getCurrentLocation());
		}

		// A missing "lat" or "lon" stays 0.
		double lat = 0;
		double lon = 0;
		// Each pass starts on a FIELD_NAME. The helpers consume the whole value, so the next token
		// is the next name or END_OBJECT.
		for (token = jsonParser.nextToken(); token != JsonToken.END_OBJECT; token = jsonParser.nextToken()) {
			String name = jsonParser.getCurrentName();
			if (isField("lat", name)) {
				lat = readDouble(jsonParser);
			} else if (isField("lon", name)) {
				lon = readDouble(jsonParser);
			} else {
				skip(jsonParser);
			}
		}
		return new FLatLng(lat, lon);
	}

	/**
	 * A GeoJSON geometry: Point gives a point geometry, Polygon (and MultiPolygon, whose rings are
	 * put in one list) a polygon geometry. GeoJSON positions are [longitude, latitude]. Null for
	 * JSON null.
	 */
	protected Geometry parseGeometry(JsonParser jsonParser) throws IOException {
		JsonToken token = jsonParser.nextToken();
		if (token == JsonToken.VALUE_NULL) {
			return null;
		}
		if (token != JsonToken.START_OBJECT) {
			throw new JsonParseException("Expected geometry object", jsonParser.getCurrentLocation());
		}

		String type = null;
		Object coordinates = null;
		for (token = jsonParser.nextToken(); token != JsonToken.END_OBJECT; token = jsonParser.nextToken()) {
			String name = jsonParser.getCurrentName();
			if (isField("type", name)) {
				type = readString(jsonParser);
			} else if (isField("coordinates", name)) {
				// readCoordinates reads the token it stands on, so the parser is moved onto the
				// value first.
				jsonParser.nextToken();
				coordinates = readCoordinates(jsonParser);
			} else {
				skip(jsonParser);
			}
		}

		// A missing field is an error, and so is a value that is not an array (a number gives a
		// Double, anything else null).
		if (!(coordinates instanceof List)) {
			throw new JsonParseException("Geometry without coordinates", jsonParser.getCurrentLocation());
		}
		List<?> list = (List<?>) coordinates;
		// Depth is judged from the first elements only. For example, [[[13.4,52.5],[13.5,52.6]]]
		// is depth 3: one polygon with one ring.
		int depth = nestingDepth(list);

		// A type sent by the server is kept even if it does not fit the depth. The defaults apply
		// only when "type" is absent.
		if (depth == 1) {
			return new Geometry(type == null ? "Point" : type, toPosition(list));
		}

		ArrayList<ArrayList<FLatLng>> rings = new ArrayList<ArrayList<FLatLng>>();
		if (depth == 2) {
			// a single ring (LineString)
			rings.add(toRing(list));
		} else if (depth == 3) {
			for (Object ring : list) {
				rings.add(toRing((List<?>) ring));
			}
		} else {
			// Depth 4 (MultiPolygon): the rings of all polygons go into one list, so which polygon
			// a ring came from is lost.
			for (Object polygon : list) {
				for (Object ring : (List<?>) polygon) {
					rings.add(toRing((List<?>) ring));
				}
			}
		}
		return new Geometry(type == null ? "Polygon" : type, rings);
	}

	/**
	 * A point location such as a mobility object's "location": a GeoJSON Point
	 * {"type": "Point", "coordinates": [longitude, latitude]}. Null for JSON null.
	 */
	protected Geometry parsePointGeometry(JsonParser jsonParser) throws IOException {
		JsonToken token = jsonParser.nextToken();
		if (token == JsonToken.VALUE_NULL) {
			return null;
		}
		if (token != JsonToken.START_OBJECT) {
			throw new JsonParseException("Expected point object", jsonParser.getCurrentLocation());
		}

		// Used when the object has no "type" field.
		String type = "Point";
		FLatLng point = null;
		for (token = jsonParser.nextToken(); token != JsonToken.END_OBJECT; token = jsonParser.nextToken()) {
			String name = jsonParser.getCurrentName();
			if (isField("type", name)) {
				type = readString(jsonParser);
			} else if (isField("coordinates", name)) {
				jsonParser.nextToken();
				Object coordinates = readCoordinates(jsonParser);
				// Only a flat position such as [13.4, 52.5] is accepted. A nested array is
				// rejected here rather than read as a ring.
				if (!(coordinates instanceof List) || nestingDepth((List<?>) coordinates) != 1) {
					throw new JsonParseException("Expected point coordinates", jsonParser.getCurrentLocation());
				}
				point = toPosition((List<?>) coordinates);
			} else {
				skip(jsonParser);
			}
		}

		// A missing "coordinates" field is an error, never a null point.
		if (point == null) {
			throw new JsonParseException("Point without coordinates", jsonParser.getCurrentLocation());
		}
		return new Geometry(type, point);
	}

	/**
	 * Writes the field only if the value is not null.
	 */
	protected void writeOptionalStringField(JsonGenerator jsonWriter, String name, String value)
			throws IOException {
		if (value != null) {
			jsonWriter.writeStringField(name, value);
		}
	}

	private JsonToken nextScalar(JsonParser jsonParser) throws IOException {
		JsonToken token = jsonParser.nextToken();
		if (token == JsonToken.START_OBJECT || token == JsonToken.START_ARRAY) {
			// not a scalar: consume it, so the caller's loop stays in step
			jsonParser.skipChildren();
		}
		// The value's first token is returned, so callers can tell VALUE_NULL apart from a value.
		return token;
	}

	private double readDouble(JsonParser jsonParser) throws IOException {
		nextScalar(jsonParser);
		return jsonParser.getValueAsDouble();
	}

	/**
	 * Reads the value the parser stands on: a number becomes a Double, an array a List of such
	 * values.
	 */
	private Object readCoordinates(JsonParser jsonParser) throws IOException {
		JsonToken token = jsonParser.getCurrentToken();
		if (token == JsonToken.START_ARRAY) {
			List<Object> list = new ArrayList<Object>();
			for (token = jsonParser.nextToken(); token != JsonToken.END_ARRAY; token = jsonParser.nextToken()) {
				// At end of input nextToken keeps returning null, so this check is what ends the
				// loop.
				if (token == null) {
					throw new JsonParseException("Unexpected end of coordinates", jsonParser.getCurrentLocation());
				}
				list.add(readCoordinates(jsonParser));
			}
			return list;
		}
		if (token == JsonToken.VALUE_NUMBER_FLOAT || token == JsonToken.VALUE_NUMBER_INT) {
			// Integers become Double too, so [13, 52] still passes toPosition's Double check.
			return Double.valueOf(jsonParser.getDoubleValue());
		}
		// An object is consumed and gives null. Strings, booleans and JSON null give null as well,
		// and toPosition later rejects them.
		if (token == JsonToken.START_OBJECT) {
			jsonParser.skipChildren();
		}
		return null;
	}

	/**
	 * 1 for a position [lon, lat], 2 for a list of positions, and so on.
	 */
	private int nestingDepth(List<?> list) {
		// An empty array counts as depth 1, so empty coordinates reach toPosition and are rejected
		// there.
		if (list.isEmpty() || !(list.get(0) instanceof List)) {
			return 1;
		}
		return 1 + nestingDepth((List<?>) list.get(0));
	}

	private FLatLng toPosition(List<?> position) throws JsonParseException {
		if (position.size() < 2 || !(position.get(0) instanceof Double) || !(position.get(1) instanceof Double)) {
			// No parser location: the list was already read, so no stream position belongs to it.
			throw new JsonParseException("Invalid position " + position, null);
		}
		// GeoJSON order is swapped: [13.4, 52.5] gives latitude 52.5, longitude 13.4. A third
		// element (altitude) is ignored.
		return new FLatLng((Double) position.get(1), (Double) position.get(0));
	}

	private ArrayList<FLatLng> toRing(List<?> positions) throws JsonParseException {
		ArrayList<FLatLng> ring = new ArrayList<FLatLng>(positions.size());
		for (Object position : positions) {
			if (!(position instanceof List)) {
				throw new JsonParseException("Invalid position " + position, null);
			}
			ring.add(toPosition((List<?>) position));
		}
		return ring;
	}
}

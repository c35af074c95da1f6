package de.fenvonia.flinkster.api.hal3.model;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.google.android.gms.maps.model.LatLng;

import de.fenvonia.flinkster.api.hal3.IWithGeoPos;
import de.fenvonia.flinkster.api.hal3.kml.KMLZone;

import java.io.IOException;
import java.io.Serializable;
import java.io.StringWriter;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * A Java class representation for the Flinkster raw JSON station objects.
 * 
 */
public class Station extends HAL3ModelObject implements IWithGeoPos,
		Serializable {

	private String uid;
	private String name;
	private String shorthand;

	private boolean hasFixedParkings;
	private FLatLng geoPos;
	private AddressInfo address;
	// Store link to the KML document passed by server.
	private String kmlLink;
	private KMLZone zone;
	private CompanyInfo company;
	private StationAccess accessInfo;

	/**
	 * Used when fields are filled by parse().
	 */
	public Station() {
	}

	public Station(FLatLng geoPos, boolean hasFixedParking) {
		this.geoPos = geoPos;
		hasFixedParkings = hasFixedParking;
	}

	/**
	 * Parse errors in stationJSON are printed and swallowed, leaving uid, name and geoPos set but
	 * other fields unset.
	 */
	public Station(String uid, String name, double lat, double lon,
			String stationJSON) {

		this.uid = uid;
		this.name = name;
		geoPos = new FLatLng(lat, lon);

		// create pull parser here to parse station info
		JsonFactory f = new JsonFactory();

		try {
			JsonParser parser = f.createParser(stationJSON);

			checkStartObject(parser);
			parseStationObject(parser);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Identity is the uid, compared ignoring case, matching hashCode on the uid.
	 */
	@Override
	public boolean equals(Object other) {
		if (!(other instanceof Station)) {
			return false;
		}
		if (this == other) {
			return true;
		}
		Station otherStation = (Station) other;
		// A station without uid (such as one built from a position) equals only itself.
		return otherStation.getUid() != null && otherStation.getUid().equalsIgnoreCase(getUid());
	}

	@Override
	public int hashCode() {
		final int prime1 = 17;

		final int prime2 = 37;

		HashCodeBuilder builder = new HashCodeBuilder(prime1, prime2);
		// Hashes only the uid, in lower case, so stations equal by uid share a hash.
		return builder.append(StringUtils.lowerCase(getUid(), Locale.ROOT)).build();
	}

	public String getUid() {
		return uid;
	}

	public String getName() {
		return name;
	}

	@Override
	public LatLng getGeoPos() {
		return geoPos == null ? null : geoPos.latLng();
	}

	public StationAccess getAccess() {
		return accessInfo;
	}

	public AddressInfo getAddress() {
		return address;
	}

	public String longAddressString() {
		return address == null ? "" : address.longAddress();
	}

	public boolean isFullStation() {
		return accessInfo != null;
	}

	/**
	 * A station without fixed parking counts as virtual; defaults to virtual when the field is
	 * absent.
	 */
	public boolean isVirtual() {
		return !hasFixedParkings;
	}

	public String kmlLink() {
		// An empty link is reported as null.
		return (kmlLink == null || kmlLink.length() == 0) ? null : kmlLink;
	}

	public KMLZone getZone() {
		return zone;
	}

	public void setZone(KMLZone zone) {
		this.zone = zone;
	}

	/**
	 * A String indicating the company or method behind this station.
	 * 
	 * @return A Company id or null if not available.
	 */
	public String getCompanyId() {
		return company == null ? null : company.getUid();
	}

	/**
	 * Returns if this station has a multicity back-end or not.
	 * 
	 * @return True, if Multicity, else false.
	 */
	public boolean isMulticity() {
		// True when either the company id or the shorthand matches.
		return "5200".equals(getCompanyId()) || "MCB".equals(shorthand);
	}

	@Override
	public void parse(JsonParser parser) throws JsonParseException, IOException {

		// Expects a root object whose first field is "station" holding an array; only the first
		// element is read.
		checkStartObject(parser);

		parser.nextToken();

		// for: ${root}.station
		if (!isField("station", parser.getCurrentName())) {
			throw new JsonParseException("Expected station field",
					parser.getCurrentLocation());
		}

		// skip array start
		checkStartArray(parser);
		checkStartObject(parser);

		// read the first station object of the array
		parseStationObject(parser);
		postParseTransform();
	}

	/**
	 * Parses the station fields up to the end of the station object.
	 * 
	 * @param parser
	 * @throws JsonParseException
	 * @throws IOException
	 */
	public void parseStationObject(JsonParser parser)
			throws JsonParseException, IOException {
		// Runs until the station's END_OBJECT; each branch must consume its field's full value so
		// the next token is a field name.
		JsonToken token = parser.nextToken();

		while (token != JsonToken.END_OBJECT) {
			String fieldname = parser.getCurrentName();
			if (isField("uid", fieldname)) {
				uid = readString(parser);
			}
			// optional...
			else if (isField("name", fieldname)) {
				name = readString(parser);
			}
			// optional...
			else if (isField("shorthand", fieldname)) {
				shorthand = readString(parser);
			} else if (isField("hasFixedParking", fieldname)) {
				hasFixedParkings = readBoolean(parser);
			} // location
			else if (isField("geoPos", fieldname)) {
				geoPos = parseGeoPos(parser);
			} // kml
			else if (isField("kml", fieldname)) {
				parseKML(parser);
			} // company
			else if (isField("company", fieldname)) {
				company = new CompanyInfo();
				company.parse(parser);
			} // address
			else if (isField("address", fieldname)) {
				address = new AddressInfo();
				address.parse(parser);
			}
			// extra
			else if (isField("access", fieldname)) {
				accessInfo = new StationAccess();
				accessInfo.parse(parser);
			}
			// skip trash
			else {
				// Unknown fields are skipped whole, including nested objects or arrays.
				skip(parser);
			}
			token = parser.nextToken();
		}
	}

	private void parseKML(JsonParser parser) throws JsonParseException,
			IOException {
		checkStartObject(parser);
		JsonToken token = parser.nextToken();
		while (token != JsonToken.END_OBJECT) {
			String fieldname = parser.getCurrentName();
			if (isField("kmlLink", fieldname)) {
				kmlLink = readStringOrNull(parser);
			} else if (isField("noPenaltyKmlLink", fieldname)) {
				// Steps over this field's value so it is not taken as the next field name.
				token = parser.nextToken();
			} else {
				skip(parser);
			}
			token = parser.nextToken();
		}
	}

	public String generateDBJson() {
		StringWriter writer = new StringWriter();
		try {
			JsonFactory f = new JsonFactory();
			JsonGenerator jsonWriter = f.createGenerator(writer);

			jsonWriter.writeStartObject();

			jsonWriter.writeEndObject();

			jsonWriter.flush();
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
		return writer.toString();
	}

	private void postParseTransform() {
		// alter name if not available
		if (CompanyID.FLINKSTER.getId().equalsIgnoreCase(uid) && name == null) {
			name = "Flinkster Station";
		}
	}
}

package de.fenvonia.flinkster.api.hal3.kml;

import com.fasterxml.jackson.core.JsonParser;

import de.fenvonia.flinkster.api.hal3.model.HAL3Error;
import de.fenvonia.flinkster.api.hal3.responses.HAL3ResponseObject;

import java.io.IOException;

/**
 * The downloaded zone of a station. Filled from the KML text with parseResult(String); a document
 * without polygon coordinates is an error.
 */
public class KmlResponseObject extends HAL3ResponseObject {

	private KMLZone zone;

	/**
	 * Null until the KML text has been parsed.
	 */
	public KMLZone kmlZone() {
		return zone;
	}

	@Override
	protected void parseResult(JsonParser jsonParser) throws IOException {
		// KML is XML, not JSON; callers must use parseResult(String).
		throw new UnsupportedOperationException("KML is read from text, use parseResult(String)");
	}

	public void parseResult(String kmlText) {
		// The zone is set even when empty. After any parse kmlZone() is not null, and a null text
		// gives an empty zone plus the error.
		zone = new KMLZone(kmlText);
		if (!zone.coordinates().hasNext()) {
			setCustomError(new HAL3Error("kml", "no polygon coordinates in KML document"));
		}
	}
}

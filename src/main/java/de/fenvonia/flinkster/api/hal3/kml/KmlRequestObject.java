package de.fenvonia.flinkster.api.hal3.kml;

import com.fasterxml.jackson.core.JsonGenerator;

import de.fenvonia.flinkster.api.hal3.requests.GetImageRequest;
import de.fenvonia.flinkster.api.hal3.requests.HAL3RequestObject;

import java.io.IOException;

/**
 * Download of one station zone. Nothing is posted: the KML document is fetched with a GET of the
 * station's KML link, so there is no function name and no request body.
 */
public class KmlRequestObject extends HAL3RequestObject {

	private String kmlLink;
	private String stationUid;

	public KmlRequestObject(String kmlLink, String stationUid) {
		this.kmlLink = kmlLink;
		this.stationUid = stationUid;
	}

	/**
	 * The link as an absolute address (completed as GetImageRequest completes image paths), or
	 * null when the station has no link.
	 */
	public String getUrl() {
		if (kmlLink == null) {
			return null;
		}
		// Trimmed first so that whitespace around the stored link does not make the address
		// invalid.
		return GetImageRequest.normalizedUrl(kmlLink.trim());
	}

	@Override
	public String getFunctionName() {
		// AsyncKMLRequestTask uses only getUrl; this name is never used for the download.
		return null;
	}

	@Override
	protected void generateRequest(JsonGenerator jsonWriter) throws IOException {
	}

	@Override
	public KmlResponseObject getResponseObject() {
		// A new response per call, so one download never carries the zone or error of an earlier
		// one.
		return new KmlResponseObject();
	}

	@Override
	public String toString() {
		return "KmlRequestObject[station " + stationUid + ", " + kmlLink + "]";
	}
}

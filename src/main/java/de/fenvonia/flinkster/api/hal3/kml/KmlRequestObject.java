package de.fenvonia.flinkster.api.hal3.kml;

import com.fasterxml.jackson.core.JsonGenerator;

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
	 * The link as an absolute address, or null when the station has no link. Relative links are
	 * completed the same way GetImageRequest completes image paths (that method is private there):
	 * a link naming flinkster.de gets "https://" unless it has a scheme, a link without a scheme
	 * gets the host "https://www.flinkster.de". A link that already has a scheme is kept as is.
	 */
	public String getUrl() {
		if (kmlLink == null) {
			return null;
		}
		return normalizedUrl(kmlLink.trim());
	}

	private String normalizedUrl(String zoneURL) {

		String urlString;
		if (zoneURL.contains("flinkster.de")) {

			if (zoneURL.contains("http"))
				urlString = "";
			else
				urlString = "https://";

		} else if (zoneURL.startsWith("http://") || zoneURL.startsWith("https://")) {
			urlString = "";
		} else if (zoneURL.startsWith("/")) {
			urlString = "https://www.flinkster.de";
		} else {
			urlString = "https://www.flinkster.de/";
		}

		return urlString + zoneURL;
	}

	@Override
	public String getFunctionName() {
		return null;
	}

	@Override
	protected void generateRequest(JsonGenerator jsonWriter) throws IOException {
	}

	@Override
	public KmlResponseObject getResponseObject() {
		return new KmlResponseObject();
	}

	@Override
	public String toString() {
		return "KmlRequestObject[station " + stationUid + ", " + kmlLink + "]";
	}
}

package de.fenvonia.flinkster.api.hal3.kml;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Area of a station (or of the Multicity business area), read from the polygon of a KML document.
 * <p>
 * KML writes a ring as whitespace-separated tuples "lon,lat[,alt]" inside a coordinates element;
 * the outer boundary of the first polygon is taken, or the first coordinates element if the
 * document has no polygon boundary. Text without coordinates gives an empty zone.
 */
public class KMLZone implements Serializable {

	/**
	 * Allows a namespace prefix such as "kml:". The following whitespace or ">" keeps a longer
	 * element name from matching.
	 */
	private static final Pattern OUTER_BOUNDARY = Pattern.compile(
			"<(?:[\\w-]+:)?outerBoundaryIs[\\s>]");

	/**
	 * The lazy group with DOTALL takes the content of the first element only, even when it spans
	 * lines. Attributes on the start tag are allowed.
	 */
	private static final Pattern COORDINATES = Pattern.compile(
			"<(?:[\\w-]+:)?coordinates(?:\\s[^>]*)?>(.*?)</(?:[\\w-]+:)?coordinates\\s*>",
			Pattern.DOTALL);

	/**
	 * Each entry is {lat, lng}.
	 */
	private final ArrayList<double[]> coordinates = new ArrayList<double[]>();

	public KMLZone(String kmlText) {
		if (kmlText != null) {
			parseCoordinates(kmlText);
		}
	}

	/**
	 * The ring's points in document order; element [0] is the latitude, [1] the longitude.
	 */
	public Iterator<double[]> coordinates() {
		return Collections.unmodifiableList(coordinates).iterator();
	}

	private void parseCoordinates(String kmlText) {
		int from = 0;
		Matcher boundary = OUTER_BOUNDARY.matcher(kmlText);
		if (boundary.find()) {
			// Starting the search here skips coordinates elements that come before the first outer
			// boundary, such as a placemark's Point.
			from = boundary.start();
		}

		Matcher matcher = COORDINATES.matcher(kmlText);
		if (!matcher.find(from)) {
			return;
		}

		// "13.4,52.5,0 13.5,52.6,0" gives two tuples. Empty content becomes [""], which the length
		// check then skips.
		String[] tuples = matcher.group(1).trim().split("\\s+");
		for (String tuple : tuples) {
			String[] parts = tuple.split(",");
			// Tuples with fewer than two values are left out; a third value (altitude) is never
			// read.
			if (parts.length < 2) {
				continue;
			}
			try {
				double lng = Double.parseDouble(parts[0].trim());
				double lat = Double.parseDouble(parts[1].trim());
				// KML puts the longitude first; the zone hands out latitude first.
				coordinates.add(new double[] { lat, lng });
			} catch (NumberFormatException e) {
				// A malformed tuple is left out; the rest of the ring still counts.
			}
		}
	}
}

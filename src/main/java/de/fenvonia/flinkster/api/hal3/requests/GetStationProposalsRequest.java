/*
 * Requests booking proposals at a station for the user's search settings. A virtual station is
 * queried by its UID; any other station gets a geo search around its position. The search settings
 * then add the time frame and the vehicle classes. The class can also report how far the station
 * lies from the search location, and it reports lower priority than the base default.
 */
package de.fenvonia.flinkster.api.hal3.requests;

import android.location.Location;

import com.fasterxml.jackson.core.JsonGenerator;
import com.google.android.gms.maps.model.LatLng;

import de.fenvonia.flinkster.api.hal3.model.ISearchSettings;
import de.fenvonia.flinkster.api.hal3.model.Station;
import de.fenvonia.flinkster.api.hal3.responses.GetBookingProposalsResponse;
import de.fenvonia.flinkster.api.hal3.responses.HAL3ResponseObject;

import java.io.IOException;

public class GetStationProposalsRequest extends HAL3RequestObject {
	private ISearchSettings searchSettings;
	private Station station;

	public GetStationProposalsRequest(ISearchSettings searchSettings,
			Station station) {
		this.searchSettings = searchSettings;
		this.station = station;
	}

	@Override
	public boolean isHigherPriority() {
		return false;
	}

	public float distanceFromSearchLocation() {
		return distance(station.getGeoPos(), searchSettings.searchLocation());
	}

	@Override
	protected void generateRequest(JsonGenerator jsonWriter) throws IOException {
		LatLng geoPos = station.getGeoPos();

		// A virtual station is sent as its UID in a one-element array instead of as coordinates.
		if (station.isVirtual()) {
			jsonWriter.writeArrayFieldStart("stationUID");
			jsonWriter.writeNumber(station.getUid());
			jsonWriter.writeEndArray();
		} else {
			searchSettings.generateGeoSearch(jsonWriter, geoPos.latitude,
					geoPos.longitude, 10);
		}

		searchSettings.generateTimeframe(jsonWriter, true);

		jsonWriter.writeBooleanField("openEnd", false);
		jsonWriter.writeBooleanField("instantAccess", false);
		jsonWriter.writeBooleanField("prioritizePreferredVehicles", false);

		// Caps the proposal list at 15 entries.
		jsonWriter.writeNumberField("maxResults", 15);

		searchSettings.generateClassIds(jsonWriter);
	}

	@Override
	public String getFunctionName() {
		return "Api.listBookingProposals";
	}

	@Override
	public HAL3ResponseObject getResponseObject() {
		return new GetBookingProposalsResponse();
	}

	/**
	 * Location.distanceBetween writes the distance in meters into results[0]. One element is
	 * enough because only the distance is read, not the bearings.
	 */
	private float distance(LatLng loc1, LatLng loc2) {

		float results[] = new float[1];
		Location.distanceBetween(loc1.latitude, loc1.longitude, loc2.latitude,
				loc2.longitude, results);
		return results[0];

	}
}

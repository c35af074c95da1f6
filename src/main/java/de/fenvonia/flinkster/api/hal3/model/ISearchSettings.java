/*
 * Declares search settings: getters and setters for time range, station, search position, visible
 * bounds, radius, result count and vehicle classes. It also declares methods that write these
 * settings to a Jackson JsonGenerator and may pass on its IOException.
 */
package de.fenvonia.flinkster.api.hal3.model;

import com.fasterxml.jackson.core.JsonGenerator;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

public interface ISearchSettings {
	Calendar cloneBegin();

	/**
	 * Despite the is prefix, this method and the next two take a flag and return nothing, so they
	 * set a value rather than query it.
	 */
	void isOpenEnd(boolean isOpenEnd);

	void isPrioritizePreferred(boolean isPrioritizePreferred);

	/**
	 * is the search for immediate access started from station
	 * 
	 */
	void isInstantAccess(boolean isInstantAccess);

	int getStationUID();

	void stationUID(int stationUID);

	/**
	 * The getter and setter share the name searchLocation and differ only in their parameter.
	 */
	LatLng searchLocation();

	void searchLocation(LatLng searchPos);

	LatLngBounds visibleSearchBounds();

	void radius(int radius);

	void maxResults(int maxResults);

	void setBegin(Calendar begin);

	void setEnd(Calendar end);

	ArrayList<VehicleClass> vehicleClasses();

	void generate(JsonGenerator jg) throws IOException;

	void generateClassIds(JsonGenerator jg) throws IOException;

	void generateTimeframe(JsonGenerator jg, boolean mustHaveReservation) throws IOException;

	/**
	 * Takes coordinates and radius as arguments instead of using the stored search location and
	 * radius.
	 */
	void generateGeoSearch(JsonGenerator jg, double latitude, double longitude, int radius)
			throws IOException;

	void generateConsideringStationUID(JsonGenerator jg) throws IOException;
}

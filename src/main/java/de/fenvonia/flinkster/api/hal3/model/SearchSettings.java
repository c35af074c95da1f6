/*
 * Holds the parameters of a vehicle search and writes them as JSON request fields: the begin/end
 * time window with binding flags, the search location and bounds, radius, result limit, option
 * flags, station and city ids, and the vehicle class selection. getInstance keeps one process-wide
 * instance, first restored through the injected DataManager and otherwise built from its defaults;
 * store() writes it back under the same key. The generate methods write fields into an object the
 * caller has already opened on the generator, so the caller must open and close the enclosing
 * object. Default and adjusted times use the DataManager duration divided by 60.
 */
package de.fenvonia.flinkster.api.hal3.model;

import com.seltetec.core.logging.TraceLog;
import com.fasterxml.jackson.core.JsonGenerator;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import de.fenvonia.flinkster.api.DataManager;
import de.fenvonia.flinkster.api.FlinksterAPIApplication;
import de.fenvonia.flinkster.api.utils.DateUtils;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;

import javax.inject.Inject;

/**
 * A class to collect all information used to perform a search request.
 * 
 */
public class SearchSettings implements ISearchSettings, Serializable {

	/**
	 * Set by FlinksterAPIApplication.inject in the constructor; store() nulls it while
	 * serializing, and restoreSearchSettings hands the caller's manager to the deserialized copy,
	 * since begin/end resets and searchLocation() depend on it.
	 */
	@Inject
	DataManager dataManager;

	/**
	 * Singleton instance.
	 */
	private static SearchSettings searchSettings;

	/**
	 * The binding flags are written as isBeginBinding/isEndBinding in the timeframe object;
	 * resetStartTime sets both to false.
	 */
	private Calendar begin;
	private boolean beginBinding;

	private Calendar end;
	private boolean endBinding;

	/**
	 * When null, searchLocation() falls back to the DataManager's last map center, so generated
	 * geo searches still carry a position.
	 */
	private FLatLng searchLocation;

	private int maxResults;
	private int radius;

	private boolean openEnd;
	private boolean instantAccess;
	private boolean prioritizePreferred;

	/**
	 * The vehicleClasses list belongs to classesCity; selectedClasses is what generateClassIds
	 * writes, and both are dropped together when the city changes.
	 */
	private ArrayList<VehicleClass> vehicleClasses;
	private HashSet<VehicleClass> selectedClasses;

	private City classesCity;

	private FLatLngBounds searchBounds;
	private FLatLngBounds visibleSearchBounds;

	/**
	 * Only values above zero are written as cityUID, and only after the timeframe.
	 */
	private int cityUID;

	/**
	 * A value above zero makes generateConsideringStationUID search by station instead of by geo
	 * position.
	 */
	private int stationUID;

	public SearchSettings() {
		FlinksterAPIApplication.inject(this);
	}

	/**
	 * The temporary instance only supplies an injected DataManager; restoreSearchSettings returns
	 * the deserialized object, or null when nothing is stored.
	 */
	public static SearchSettings getInstance() {
		if (SearchSettings.searchSettings == null) {
			// try to restore
			SearchSettings.searchSettings = new SearchSettings()
					.restoreSearchSettings();
			// restoring does not work, initialize, set startTime in that case
			if (SearchSettings.searchSettings == null) {
				// Nothing stored: a fresh instance gets defaults from the DataManager.
				TraceLog.Log("data", "no customer info restored");
				SearchSettings.searchSettings = new SearchSettings();
				SearchSettings.searchSettings.initDefaults();

			}
			// to check later
			else
				SearchSettings.searchSettings.searchLocationOrNull();
		}
		return SearchSettings.searchSettings;
	}

	/**
	 * The key must match the one read in retrieve, or getInstance falls back to defaults.
	 */
	public void store() {
		// detach the injected manager so it is not serialized along with the settings
		final DataManager tmpDataManager = dataManager;
		dataManager = null;
		tmpDataManager.storeSerializable("pref.search.settings", this);
		dataManager = tmpDataManager;
	}

	/**
	 * This method is used to restore a stored SearchSettings object.
	 */
	private SearchSettings restoreSearchSettings() {
		// The stored copy was written without a manager, so it receives this one before
		// resetStartTime, which needs it; a restored search therefore keeps its location and
		// options but never its old times.
		final DataManager tmpDataManager = dataManager;
		final SearchSettings retrieved = SearchSettings.retrieve(dataManager);
		if (retrieved != null) {
			retrieved.dataManager = tmpDataManager;
			retrieved.resetStartTime();
		}
		return retrieved;
	}

	/**
	 * Adjust the internal time values to the earliest possible begin (now) and push the remaining
	 * times to valid values for the current duration.
	 */
	public void validateStartTime() {
		// The unadjusted begin is kept because begin is replaced next, and adjustedEnd receives
		// both the old and the new begin along with the duration.
		final Calendar orgBegin = begin;
		// begin value
		begin = DateUtils.adjustEarliestBegin(begin);
		// end value
		end = DateUtils.adjustedEnd(orgBegin, begin, end, dataManager.getDuration() / 60);
	}

	/**
	 * Resets the start time and end time to default values and sets the values to automatic
	 * application.
	 */
	public void resetStartTime() {
		// begin value
		begin = DateUtils.getStartTime();
		// Reset times are not binding, so the request's timeframe is marked as flexible.
		beginBinding = false;
		// end value
		end = DateUtils.defaultEndTime(begin, dataManager.getDuration() / 60);
		endBinding = false;
	}

	/**
	 * Init method to set all values with default information from #DataManager
	 */
	protected void initDefaults() {
		openEnd = false;
		instantAccess = false;
		prioritizePreferred = false;
		// maxResults and radius come from the DataManager, and all three option flags start as
		// false.
		maxResults = dataManager.getMaxResults();
		// to check for later what we do with this value
		radius = dataManager.getRadius();
		// booking start/end information
		resetStartTime();
	}

	/**
	 * A null from the manager passes the cast as null, which getInstance treats as no stored
	 * settings.
	 */
	public static SearchSettings retrieve(DataManager dataManager) {
		return (SearchSettings) dataManager.retrieveSerializable("pref.search.settings");
	}

	public void generateTimeframe(JsonGenerator jsonWriter) throws IOException {
		jsonWriter.writeObjectFieldStart("timeframe");
		jsonWriter.writeStringField("begin", DateUtils.toISO8601(begin));
		jsonWriter.writeBooleanField("isBeginBinding", beginBinding);
		jsonWriter.writeStringField("end", DateUtils.toISO8601(end));
		jsonWriter.writeBooleanField("isEndBinding", endBinding);
		jsonWriter.writeEndObject();
	}

	/**
	 * One flag marks both begin and end as binding, ignoring the stored binding flags.
	 */
	@Override
	public void generateTimeframe(JsonGenerator jsonWriter, boolean binding)
			throws IOException {
		jsonWriter.writeObjectFieldStart("timeframe");
		jsonWriter.writeStringField("begin", DateUtils.toISO8601(begin));
		jsonWriter.writeBooleanField("isBeginBinding", binding);
		jsonWriter.writeStringField("end", DateUtils.toISO8601(end));
		jsonWriter.writeBooleanField("isEndBinding", binding);
		jsonWriter.writeEndObject();
	}

	public void generateGeoSearch(JsonGenerator jsonWriter) throws IOException {
		// searchLocation() is used, not the field, so a missing location becomes the last map
		// center.
		generateGeoSearch(jsonWriter, searchLocation().latitude, searchLocation().longitude, radius);
	}

	@Override
	public void generateGeoSearch(JsonGenerator jsonWriter, double latitude, double longitude,
			int radius) throws IOException {
		jsonWriter.writeObjectFieldStart("geoPosSearch");
		jsonWriter.writeNumberField("radius", radius);
		jsonWriter.writeObjectFieldStart("geoPos");
		jsonWriter.writeNumberField("lat", latitude);
		jsonWriter.writeNumberField("lon", longitude);
		jsonWriter.writeEndObject();
		jsonWriter.writeEndObject();
	}

	@Override
	public void generateClassIds(JsonGenerator jsonWriter) throws IOException {
		// With no selection the classUID field is left out entirely; HashSet iteration order is
		// unspecified, so the array order can vary.
		if (selectedClasses == null || selectedClasses.size() == 0)
			return;
		jsonWriter.writeArrayFieldStart("classUID");
		for (VehicleClass vc : selectedClasses) {
			jsonWriter.writeNumber(vc.getUid());
		}
		jsonWriter.writeEndArray();
	}

	@Override
	public void generateConsideringStationUID(JsonGenerator jsonWriter) throws IOException {
		jsonWriter.writeBooleanField("openEnd", openEnd);
		jsonWriter.writeBooleanField("instantAccess", instantAccess);
		jsonWriter.writeBooleanField("prioritizePreferredVehicles", prioritizePreferred);
		jsonWriter.writeNumberField("maxResults", maxResults);
		// For example, stationUID 42 writes "stationUID":[42] and no geoPosSearch; 0 writes
		// geoPosSearch with radius and location instead.
		if (stationUID > 0)
			writeIntArray(jsonWriter, "stationUID", stationUID);
		else
			// local station not available -> search by address
			generateGeoSearch(jsonWriter);
		generateTimeframe(jsonWriter);
		if (cityUID > 0)
			writeIntArray(jsonWriter, "cityUID", cityUID);
	}

	@Override
	public void generate(JsonGenerator jsonWriter) throws IOException {
		jsonWriter.writeBooleanField("openEnd", openEnd);
		jsonWriter.writeBooleanField("instantAccess", instantAccess);
		jsonWriter.writeBooleanField("prioritizePreferredVehicles", prioritizePreferred);
		jsonWriter.writeNumberField("maxResults", maxResults);
		// Same output as generateGeoSearch and generateTimeframe with stored flags, but station
		// and city ids are never written here.
		jsonWriter.writeObjectFieldStart("geoPosSearch");
		jsonWriter.writeNumberField("radius", radius);
		jsonWriter.writeObjectFieldStart("geoPos");
		jsonWriter.writeNumberField("lat", searchLocation().latitude);
		jsonWriter.writeNumberField("lon", searchLocation().longitude);
		jsonWriter.writeEndObject();
		jsonWriter.writeEndObject();
		jsonWriter.writeObjectFieldStart("timeframe");
		jsonWriter.writeStringField("begin", DateUtils.toISO8601(begin));
		jsonWriter.writeBooleanField("isBeginBinding", beginBinding);
		jsonWriter.writeStringField("end", DateUtils.toISO8601(end));
		jsonWriter.writeBooleanField("isEndBinding", endBinding);
		jsonWriter.writeEndObject();
		generateClassIds(jsonWriter);
	}

	private void writeIntArray(JsonGenerator jsonWriter, String fieldname, int id)
			throws IOException {
		// Zero writes nothing.
		if (id == 0)
			return;
		jsonWriter.writeArrayFieldStart(fieldname);
		jsonWriter.writeNumber(id);
		jsonWriter.writeEndArray();
	}

	@Override
	public LatLngBounds visibleSearchBounds() {
		return visibleSearchBounds == null ? null : visibleSearchBounds.latLngBounds();
	}

	@Override
	public void searchLocation(LatLng latlng) {
		searchLocation(latlng, null);
	}

	public void searchLocation(LatLng latlng, LatLngBounds visibleLatLngBounds) {
		// A new location drops searchBounds, and passing null bounds clears the visible bounds.
		searchLocation = new FLatLng(latlng);
		searchBounds = null;
		visibleSearchBounds = visibleLatLngBounds == null ? null : new FLatLngBounds(
				visibleLatLngBounds);
	}

	@Override
	public LatLng searchLocation() {
		return searchLocation == null ? dataManager.lastMapCenter() : searchLocation.latLng();
	}

	public LatLng searchLocationOrNull() {
		return searchLocation == null ? null : searchLocation.latLng();
	}

	public boolean isOpenEnd() {
		return openEnd;
	}

	@Override
	public void isOpenEnd(boolean openEnd) {
		this.openEnd = openEnd;
	}

	public boolean isInstantAccess() {
		return instantAccess;
	}

	@Override
	public void isInstantAccess(boolean instantAccess) {
		this.instantAccess = instantAccess;
	}

	public boolean isPrioritizePreferred() {
		return prioritizePreferred;
	}

	@Override
	public void isPrioritizePreferred(boolean prioritizePreferred) {
		this.prioritizePreferred = prioritizePreferred;
	}

	public int maxResults() {
		return maxResults;
	}

	@Override
	public void maxResults(int maxResults) {
		this.maxResults = maxResults;
	}

	@Override
	public Calendar cloneBegin() {
		// A copy is returned so callers cannot alter the stored begin.
		return (Calendar) begin.clone();
	}

	@Override
	public void setBegin(Calendar begin) {
		// The Calendar is kept by reference, so later changes to the caller's object change the
		// search begin.
		this.begin = begin;
	}

	public boolean isBeginBinding() {
		return beginBinding;
	}

	public Calendar cloneEnd() {
		return (Calendar) end.clone();
	}

	@Override
	public void setEnd(Calendar end) {
		this.end = end;
	}

	public boolean isEndBinding() {
		return endBinding;
	}

	public int radius() {
		return radius;
	}

	@Override
	public void radius(int radius) {
		this.radius = radius;
	}

	@Override
	public void stationUID(int stationUID) {
		this.stationUID = stationUID;
	}

	@Override
	public int getStationUID() {
		return stationUID;
	}

	public void setClassesCity(City city) {
		// Classes are cleared when either city is null or the uids differ ignoring case; for
		// example, switching from uid "a" to "A" keeps the lists. Clearing sets classesCity to
		// null, so the new city is assigned afterwards.
		if (classesCity == null
				|| city == null
				|| !classesCity.getUid().equalsIgnoreCase(city.getUid())) {

			// exercise: maybe we do not need to check for this case here, but
			// in specific/generic
			// calls
			clearVehicleClasses();
			// set new city
			classesCity = city;
		}

	}

	public void clearVehicleClasses() {
		classesCity = null;
		vehicleClasses = null;
		clearSelectedClasses();
	}

	public void vehicleClasses(ArrayList<VehicleClass> classes) {
		vehicleClasses = classes;
	}

	@Override
	public ArrayList<VehicleClass> vehicleClasses() {
		return vehicleClasses;
	}

	public void clearSelectedClasses() {
		// An empty set rather than null, so selectedClasses() callers can add to it directly.
		selectedClasses = new HashSet<VehicleClass>();
	}

	public HashSet<VehicleClass> selectedClasses() {
		return selectedClasses;
	}

	public void selectedClasses(HashSet<VehicleClass> selected) {
		selectedClasses = selected;
	}

}

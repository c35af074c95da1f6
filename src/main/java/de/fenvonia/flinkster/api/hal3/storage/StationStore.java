/*
 * Stores Station objects as geo rows built from each station's uid, name, position and
 * generateDBJson, and rebuilds them from those columns.
 */
package de.fenvonia.flinkster.api.hal3.storage;

import android.content.Context;

import de.fenvonia.flinkster.api.hal3.model.Station;

public class StationStore extends JsonGeoDBStorage<Station> {

	/**
	 * Sets up no context, table or cache.
	 */
	public StationStore() {
		super();
	}

	public StationStore(Context context, String storeName) {
		super(context, storeName);
	}

	@Override
	protected void storeEntry(String key, Station station) {
		// getGeoPos() must be non-null for the latitude and longitude columns.
		insertEntry(station.getUid(), station.getName(), station.getGeoPos().latitude, station.getGeoPos().longitude,
				station.generateDBJson());
	}

	@Override
	protected Station entryFromValues(String uid, String name, double latitude, double longitude, String json) {
		return new Station(uid, name, latitude, longitude, json);
	}

}

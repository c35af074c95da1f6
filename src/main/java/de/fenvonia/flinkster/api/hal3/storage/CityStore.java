/*
 * Keeps a city list in a SQLite geo table and finds the city nearest a position. preloadCityList
 * asks the injected HAL3 client for the list, and the receiver built here writes the result only
 * when the table is still empty. It then sends the local broadcast "cities.available.intent".
 * closestCity reads every stored city through entryIterator, which goes through the inherited LRU
 * cache and row lookups.
 */
package de.fenvonia.flinkster.api.hal3.storage;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.support.v4.content.LocalBroadcastManager;

import com.seltetec.core.logging.TraceLog;
import com.google.android.gms.maps.model.LatLng;

import de.fenvonia.flinkster.api.FlinksterAPIApplication;
import de.fenvonia.flinkster.api.ResponseReceiver;
import de.fenvonia.flinkster.api.hal3.HAL3Client;
import de.fenvonia.flinkster.api.hal3.model.City;
import de.fenvonia.flinkster.api.hal3.model.HAL3Error;
import de.fenvonia.flinkster.api.hal3.requests.ListCitiesRequest;
import de.fenvonia.flinkster.api.hal3.responses.ListCitiesResponse;
import de.fenvonia.flinkster.api.persistent.Account;

import java.util.ArrayList;
import java.util.Iterator;

import javax.inject.Inject;

public class CityStore extends JsonGeoDBStorage<City> {

	public CityStore(Context context, String storeName) {
		super(context, storeName);
		// Fills hal3Client through the injection adapter; loadCityList dereferences that field, so
		// this must run before preloadCityList.
		FlinksterAPIApplication.inject(this);
	}

	public void preloadCityList(Account account) {
		TraceLog.Log("citystore", "preload cities");
		loadCityList(account);
	}

	private void storeCityList(ArrayList<City> cityList) {
		// A table that already has rows keeps them, and the received list is dropped without a
		// broadcast.
		if (isEmpty()) {
			TraceLog.Log("citystore", "got list: " + cityList.size());

			try {
				SQLiteDatabase db = getWritableDatabase();
				// put stores each row through insertEntry on the same shared writable database, so
				// all inserts join this one transaction. If the loop throws,
				// setTransactionSuccessful is skipped and endTransaction rolls the batch back.
				db.beginTransaction();
				try {
					for (City city : cityList) {
						put(city.getUid(), city);
					}
					db.setTransactionSuccessful();
				} finally {
					db.endTransaction();
				}
				TraceLog.Log("citystore", "cities preloaded: " + numberOfRows());
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Runs after the try, so the broadcast is sent even when the insert failed and was
			// only printed.
			broadcastCitiesAvailable();
		}
	}

	public City closestCity(LatLng position) {
		City resultCity = null;
		if (position != null) {
			float[] distance = new float[1];
			double startingLat = position.latitude;
			double startingLng = position.longitude;
			// With distances 1200 m and 800 m, the second city wins. On a tie the earlier city
			// stays, because the comparison is strict. The result is null for a null position or
			// when no city has a geo position.
			float smallestDistance = Float.MAX_VALUE;
			for (Iterator<City> iter = entryIterator(); iter.hasNext();) {
				City city = iter.next();
				if (city.getGeoPos() != null) {
					if (resultCity == null) {
						Location.distanceBetween(startingLat, startingLng, city.getGeoPos().latitude, city
								.getGeoPos().longitude, distance);
						resultCity = city;
						smallestDistance = distance[0];
					} else {
						if (city.getGeoPos() != null) {
							Location.distanceBetween(startingLat, startingLng, city.getGeoPos().latitude, city
									.getGeoPos().longitude, distance);
							if (distance[0] < smallestDistance) {
								resultCity = city;
								smallestDistance = distance[0];
							}
						} else {
							TraceLog.Log("city", "no geo " + city.getName());
						}
					}
				}
			}
		}
		return resultCity;
	}

	@Override
	protected void storeEntry(String key, City city) {
		// getGeoPos() must be non-null here, or this dereference throws.
		insertEntry(city.getUid(), city.getName(), city.getGeoPos().latitude, city.getGeoPos().longitude,
				city.generateDBJson());
	}

	@Override
	protected City entryFromValues(String uid, String name, double lat, double lng, String json) {
		return new City(uid, name, lat, lng, json);
	}

	@Inject
	HAL3Client hal3Client;

	private void loadCityList(Account account) {
		hal3Client.getCityList(new ListCitiesRequest(), createListCityReceiver(), account);
	}

	private ResponseReceiver createListCityReceiver() {
		return new ResponseReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// A failed request carries a HAL3Error under "RESULT_ERROR" instead of a
				// ListCitiesResponse under "RESULT".
				boolean success = intent.getBooleanExtra("REQUEST_SUCCEEDED", false);
				if (success) {
					ListCitiesResponse response = (ListCitiesResponse) intent.getSerializableExtra("RESULT");
					ArrayList<City> cityList = response.getCityList();
					storeCityList(cityList);
				} else {
					HAL3Error error = (HAL3Error) intent.getSerializableExtra("RESULT_ERROR");
					TraceLog.Log("citystore", "listCities failed: " + error.getFaultString());
				}
			}
		};
	}

	private void broadcastCitiesAvailable() {
		Intent resultBroadcast = new Intent("cities.available.intent");
		TraceLog.Log("citystore", "broadcast cities available");
		LocalBroadcastManager.getInstance(context).sendBroadcast(resultBroadcast);
	}

}

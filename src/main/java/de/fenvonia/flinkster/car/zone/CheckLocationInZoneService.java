/*
 * Decides whether the device's last known location lies inside the zone polygon of the booked
 * station, and reports one Result to the listener. Control starts when the Google API client
 * connects: first the location must be available, then the booking's station must exist and be
 * virtual. If the station already carries a zone, the polygon test runs at once. Otherwise the
 * full station is fetched, then its zone, each through a receiver kept in a field so that
 * cancelCheckService can unregister it. Subclasses can replace how the zone is fetched by
 * overriding requestZone.
 */
package de.fenvonia.flinkster.car.zone;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.seltetec.core.logging.TraceLog;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderApi;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.PolyUtil;

import de.fenvonia.flinkster.api.hal3.HAL3Client;
import de.fenvonia.flinkster.api.hal3.kml.KMLZone;
import de.fenvonia.flinkster.api.hal3.kml.KmlRequestObject;
import de.fenvonia.flinkster.api.hal3.kml.KmlResponseObject;
import de.fenvonia.flinkster.api.hal3.model.HAL3Error;
import de.fenvonia.flinkster.api.hal3.model.Station;
import de.fenvonia.flinkster.api.hal3.model.booking.Booking;
import de.fenvonia.flinkster.api.hal3.requests.GetStationRequest;
import de.fenvonia.flinkster.api.hal3.responses.GetStationResponse;
import de.fenvonia.flinkster.api.persistent.Account;
import de.fenvonia.flinkster.booking.delegates.ApiClientHelper;
import de.fenvonia.flinkster.receiver.FullStationReceiver;
import de.fenvonia.flinkster.receiver.ZoneReceiver;

import java.util.ArrayList;
import java.util.Iterator;

public abstract class CheckLocationInZoneService implements ApiClientHelper.OnConnectedListener
{

	public interface OnCheckCompletedListener
	{
		public void onCheckCompleted(Result result);
	}

	public enum Result
	{
		LOCATION_NOT_AVAILABLE,
		INSIDE,
		OUTSIDE,
		PROCESS_FAILED,
		STATION_NOT_VIRTUAL
	}

	private HAL3Client hal3Client;

	/**
	 * Receives the outcome of a check; protected so that subclasses can report their own results.
	 */
	protected OnCheckCompletedListener listener;

	private Booking bookingInfo;

	private Account account;

	/**
	 * Set when the full-station request starts and cleared by cancelCheckService; held only so
	 * that the receiver can be unregistered.
	 */
	private FullStationReceiver fullStationReceiver;

    /**
     * Set each time requestZone sends a zone request, replacing any earlier receiver, and cleared
     * by cancelCheckService.
     */
    private ZoneReceiver zoneReceiver;

    protected CheckLocationInZoneService(final HAL3Client aHal3Client,
                                         final Booking bookingInfo, OnCheckCompletedListener listener, Account account)
	{
		hal3Client = aHal3Client;
		this.bookingInfo = bookingInfo;
		this.listener = listener;
		this.account = account;
	}

	@Override
	public void onApiClientConnected(Bundle bundle, GoogleApiClient client)
	{
		FusedLocationProviderApi api = LocationServices.FusedLocationApi;
		// Missing availability and a null last location both end the check with
		// LOCATION_NOT_AVAILABLE before any station data is touched.
		if (!checkLocationAvailable(client) || api.getLastLocation(client) == null)
		{
			if (listener != null)
				listener.onCheckCompleted(Result.LOCATION_NOT_AVAILABLE);

			return;
		}

		Location location = api.getLastLocation(client);
		final LatLng lastLatLng = new LatLng(location.getLatitude(), location.getLongitude());

		Station station = bookingInfo.getStation();
		if (station == null)
		{
			listener.onCheckCompleted(Result.PROCESS_FAILED);
			return;
		}

		// Only a virtual station has a zone to test against; any other station ends with
		// STATION_NOT_VIRTUAL.
		if (!station.isVirtual())
		{
			listener.onCheckCompleted(Result.STATION_NOT_VIRTUAL);
			return;
		}

		KMLZone zone = station.getZone();
		// With no zone on the booking's station, the result comes later from a receiver callback
		// rather than from this call.
		if (zone == null)
		{
			requestFullStation(lastLatLng, station);
		}
		else
		{
			checkZoneContainsLocation(zone, lastLatLng);
		}
	}


    private ZoneReceiver getZoneReceiver(final LatLng lastLatLng)
    {
        // lastLatLng is the position read when the check began, so the zone test uses it even if
        // the device has moved since.
        ZoneReceiver zoneReceiver = new ZoneReceiver(new ZoneReceiver.OnZoneReceiveListener()
        {
            @Override
            public void onZoneReceived(KmlResponseObject response)
            {
                checkZoneContainsLocation(response.kmlZone(), lastLatLng);
            }

            @Override
            public void onZoneFailed(HAL3Error error)
            {
                TraceLog.Log(CheckLocationInZoneService.class.getName(), "check zone failed");
                listener.onCheckCompleted(Result.PROCESS_FAILED);
            }
        });

        return zoneReceiver;
    }

	private FullStationReceiver getFullStationReceiver(final LatLng lastLatLng)
	{
		FullStationReceiver fullStationReceiver = new FullStationReceiver(new FullStationReceiver.OnFullStationReceivedListener()
		{
			@Override
			public void onSuccess(GetStationResponse response)
			{
				Station station = response.getStation();
				// A virtual station leads to a second request, for its zone, and the check goes on
				// in the zone receiver.
				if (station.isVirtual()) requestZone(lastLatLng, station);
				else listener.onCheckCompleted(Result.STATION_NOT_VIRTUAL);
			}

			// A failed station request is a failed check.
			@Override
			public void onError(HAL3Error error) {
				listener.onCheckCompleted(Result.PROCESS_FAILED);
			}
		});

		return fullStationReceiver;
	}

    /**
     * The base version asks the API client for the zone using the station's KML link and uid, and
     * the answer arrives in the zone receiver.
     */
    protected void requestZone(LatLng lastLatLng, Station station)
    {
        final KmlRequestObject request = new KmlRequestObject(station.kmlLink(), station.getUid());
        zoneReceiver = getZoneReceiver(lastLatLng);
        hal3Client.getStationZone(request, zoneReceiver);
    }

	private void requestFullStation(LatLng lastLatLng, Station station)
	{
		fullStationReceiver = getFullStationReceiver(lastLatLng);
		hal3Client.getStation(new GetStationRequest(station.getUid()), fullStationReceiver, account);
	}

	/**
	 * Each coordinate array supplies latitude from its first element and longitude from its
	 * second. PolyUtil treats the list as a closed polygon with geodesic edges. For a square from
	 * (0,0) to (1,1), the location (0.5,0.5) gives INSIDE and (2,2) gives OUTSIDE. An empty
	 * coordinate list gives OUTSIDE.
	 */
	protected void checkZoneContainsLocation(KMLZone zone, final LatLng lastLatLng)
	{
		ArrayList<LatLng> pol = new ArrayList<LatLng>();

		Iterator<double[]> coordinates = zone.coordinates();

		while (coordinates.hasNext())
		{
			double[] coordinate = coordinates.next();
			LatLng point = new LatLng(coordinate[0], coordinate[1]);
			pol.add(point);
		}

		boolean containsLocation = PolyUtil.containsLocation(lastLatLng, pol, true);
		Result result = containsLocation ? Result.INSIDE : Result.OUTSIDE;
		listener.onCheckCompleted(result);
	}

	private boolean checkLocationAvailable(GoogleApiClient client)
	{
		FusedLocationProviderApi api = LocationServices.FusedLocationApi;
		LocationAvailability locAvailability = api.getLocationAvailability(client);
		// A null availability counts as no location.
		return locAvailability == null ? false : locAvailability.isLocationAvailable();
	}


	/**
	 * Unregisters each receiver still held from the context's LocalBroadcastManager and clears its
	 * field, so a second call does nothing.
	 */
	public void cancelCheckService(Context context)
	{
		if (fullStationReceiver != null)
		{
			LocalBroadcastManager.getInstance(context).unregisterReceiver(fullStationReceiver);
			fullStationReceiver = null;
		}

        if (zoneReceiver != null)
        {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(zoneReceiver);
            zoneReceiver = null;
        }

    }
}

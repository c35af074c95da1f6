/*
 * Zone-check variant for multicity bookings: instead of asking the API client for the station's
 * zone, it runs a background task and tests the location against the zone parsed from the string
 * that task returns.
 */
package de.fenvonia.flinkster.car.zone;

import com.google.android.gms.maps.model.LatLng;

import de.fenvonia.flinkster.api.hal3.HAL3Client;
import de.fenvonia.flinkster.api.hal3.kml.KMLZone;
import de.fenvonia.flinkster.api.hal3.model.Station;
import de.fenvonia.flinkster.api.hal3.model.booking.Booking;
import de.fenvonia.flinkster.api.persistent.Account;
import de.fenvonia.flinkster.map.multicity.MCZoneAsynTask;

public class MulticityCheckLocationInZoneService extends CheckLocationInZoneService
{
	public MulticityCheckLocationInZoneService(HAL3Client hal3Client, Booking bookingInfo,
		OnCheckCompletedListener listener, Account account)
	{
		super(hal3Client, bookingInfo, listener, account);
	}

	@Override
	protected void requestZone(LatLng lastLatLng, Station station)
	{
		// The station is not used here; the zone comes from the task, and the check finishes in
		// onPostExecute.
		ZoneTask zoneTask = new ZoneTask(lastLatLng);
		zoneTask.executeParallel();
	}

	private class ZoneTask extends MCZoneAsynTask
	{
		/**
		 * The location read when the check began, carried to the task's completion.
		 */
		private LatLng input;

		public ZoneTask(LatLng input)
		{
			this.input = input;
		}

		@Override
		protected void onPostExecute(String result)
		{
			// A failed download (null) or a document without coordinates gives an empty zone,
			// which is a failed check, not a location outside the zone.
			KMLZone kmlZone = new KMLZone(result);
			if (kmlZone.coordinates().hasNext())
				checkZoneContainsLocation(kmlZone, input);
			else listener.onCheckCompleted(Result.PROCESS_FAILED);
		}
	}
}

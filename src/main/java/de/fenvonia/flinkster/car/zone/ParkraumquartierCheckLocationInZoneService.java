/*
 * Zone-check variant for bookings that are not multicity; it adds nothing, so the zone comes from
 * the station itself or from the API client's zone request.
 */
package de.fenvonia.flinkster.car.zone;

import de.fenvonia.flinkster.api.hal3.HAL3Client;
import de.fenvonia.flinkster.api.hal3.model.booking.Booking;
import de.fenvonia.flinkster.api.persistent.Account;

public class ParkraumquartierCheckLocationInZoneService extends CheckLocationInZoneService
{

	public ParkraumquartierCheckLocationInZoneService(final HAL3Client aHal3Client,
			final Booking bookingInfo, OnCheckCompletedListener listener, Account account)
	{
		super(aHal3Client, bookingInfo, listener, account);
	}
}

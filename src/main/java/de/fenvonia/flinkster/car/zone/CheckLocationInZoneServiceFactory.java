/*
 * Picks the zone check by booking type: multicity bookings get the variant that loads its zone
 * through a background task, and every other booking gets the base flow.
 */
package de.fenvonia.flinkster.car.zone;

import de.fenvonia.flinkster.api.hal3.HAL3Client;
import de.fenvonia.flinkster.api.hal3.model.booking.Booking;
import de.fenvonia.flinkster.api.persistent.Account;

public class CheckLocationInZoneServiceFactory
{
	public CheckLocationInZoneService getCheckLocationInZoneService(final HAL3Client hal3Client,
        final Booking bookingInfo,
		final CheckLocationInZoneService.OnCheckCompletedListener listener, Account account)
	{
		return bookingInfo.isMulticity() ? new MulticityCheckLocationInZoneService(hal3Client, bookingInfo, listener, account)
				: new ParkraumquartierCheckLocationInZoneService(hal3Client, bookingInfo, listener, account);
	}
}

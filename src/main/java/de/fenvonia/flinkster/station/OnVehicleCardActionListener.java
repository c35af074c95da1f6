/*
 * Callbacks a vehicle card invokes with its vehicle when the details, bookings or book button is
 * clicked.
 */
package de.fenvonia.flinkster.station;

import de.fenvonia.flinkster.api.hal3.model.Vehicle;

public interface OnVehicleCardActionListener {
	public void details(Vehicle vehicle);
    public void bookings(Vehicle vehicle);
    public void book(Vehicle vehicle);
}

package de.fenvonia.flinkster.api.events;

/**
 * Empty event signalling that the bookings have changed
 */
public class BookingChangedEvent {
}

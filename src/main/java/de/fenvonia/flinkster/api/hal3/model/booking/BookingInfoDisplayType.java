/*
 * Display kinds a booking info question can have, matched by exact name.
 */
package de.fenvonia.flinkster.api.hal3.model.booking;

public enum BookingInfoDisplayType {
    checkbox,
    select,
    radio,
    input,
    combo
}

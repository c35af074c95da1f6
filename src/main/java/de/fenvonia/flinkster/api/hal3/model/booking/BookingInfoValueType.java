/*
 * Kinds of value an answer takes; unknown names map to null.
 */
package de.fenvonia.flinkster.api.hal3.model.booking;

public enum BookingInfoValueType {
    text,
    number,
    selection,
    YesNo
}

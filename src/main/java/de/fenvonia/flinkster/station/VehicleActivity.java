package de.fenvonia.flinkster.station;

/**
 * The vehicle detail screen for a station vehicle, opened with the extras "vehicle" and
 * IntentKeys.STATION_UID.
 */
public class VehicleActivity extends AbstractVehicleActivity {
}

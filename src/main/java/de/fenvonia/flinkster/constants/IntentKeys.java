package de.fenvonia.flinkster.constants;

/**
 * Keys of intent extras, used through name().
 */
public enum IntentKeys {
    /**
     * The constant's name is the extra key; renaming one changes the key.
     */
    ACCOUNT,
    CUSTOMER_FEEDBACK,
    DEEP_LINK_LOCATION,
    STATION_UID,
    VEHICLE_UID,
    MAIN_SECTION
}

package de.fenvonia.flinkster.constants;

/**
 * Request codes of startActivityForResult, used through ordinal(). They stay below 1001, the
 * code ApiClientHelper uses for resolving Google API client connections.
 */
public enum RequestCode {
    /**
     * Only append new codes; inserting one shifts the ordinal of every code after it.
     */
    LOGIN_REQUEST_FIRST_LAUNCH,
    LOGIN_REQUEST_ACCOUNT,
    LOGIN_REQUEST_BOOKING,
    LOGIN_REQUEST_TO_BOOK,
    DEEP_LINK,
    ACCOUNT_SELECT,
    PLACE_AUTOCOMPLETE,
    PLACE_AUTOCOMPLETE_DIRECT
}

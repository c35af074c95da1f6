package de.fenvonia.flinkster.constants;

/**
 * Result codes of the app's own activities, used through ordinal(). CANCELED holds ordinal 0,
 * which is Activity.RESULT_CANCELED, so that no result of the app's own is mistaken for a cancel.
 */
public enum ResultCode {
    /**
     * Has to stay first; adding constants anywhere else shifts the later codes.
     */
    CANCELED,
    SUCCESS,
    TRY_OUT
}

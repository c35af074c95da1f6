/*
 * Deprecated enum of three constants; each use draws a compiler warning.
 */
package de.fenvonia.flinkster.api.constants;

@Deprecated
public enum LegacyPrefKeys {
    EM_PROMOTION_LAST_DISPLAY,
    CURRENT_ACCOUNT_ID,
    NO_RATE_APP_POP_UP
    ;
}

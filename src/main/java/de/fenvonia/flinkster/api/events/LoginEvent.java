package de.fenvonia.flinkster.api.events;

/**
 * Empty event signalling that a login is requested
 */
public class LoginEvent {
}

/*
 * Contract for reporting a HAL3Error to the user, with a fallback message for when the error gives
 * none.
 */
package de.fenvonia.flinkster.error;

import de.fenvonia.flinkster.api.hal3.model.HAL3Error;

public interface IErrorHandler {

	public void handle(HAL3Error error, String defaultError);
}

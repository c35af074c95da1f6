/*
 * Callback pair that receives the parsed HAL3 response object on success, or the error response
 * object on failure.
 */
package de.fenvonia.flinkster.api.hal3;

import de.fenvonia.flinkster.api.hal3.responses.HAL3ResponseObject;

public interface IHAL3ResultHandler {

  public void handleResponse(final HAL3ResponseObject responseObject);
  public void handleError(final HAL3ResponseObject responseErrorObject);

}

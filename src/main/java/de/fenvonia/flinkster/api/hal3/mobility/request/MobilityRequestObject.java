package de.fenvonia.flinkster.api.hal3.mobility.request;

import android.net.Uri;

import de.fenvonia.flinkster.api.hal3.HAL3JSONObject;
import de.fenvonia.flinkster.api.hal3.IHAL3ResultHandler;
import de.fenvonia.flinkster.api.hal3.mobility.response.MobilityResponseObject;
import de.fenvonia.flinkster.api.hal3.responses.HAL3ResponseObject;

/**
 * A mobility query builds its own path and query and names the response type it parses into.
 */
public abstract class MobilityRequestObject extends HAL3JSONObject
{
  private IHAL3ResultHandler resultHandler;


  /**
   * sets the result handler for this query, may be null for clearing (not recommended)
   */
  public void resultHandler(IHAL3ResultHandler resultHandler)
  {
    this.resultHandler = resultHandler;
  }

  /**
   * gives the result handler, or a handler that does nothing if none is set
   */
  public IHAL3ResultHandler resultHandler()
  {
    // A new no-op handler is returned on each call, so callers never need a null check.
    if (resultHandler == null)
      return new IHAL3ResultHandler()
      {

        @Override
        public void handleResponse(HAL3ResponseObject responseObject)
        {

        }

        @Override
        public void handleError(HAL3ResponseObject responseObject)
        {

        }
      };
    return resultHandler;
  }

  /**
   * Appends this request's path and parameters to a builder that already holds the base address.
   */
  public abstract void buildUri(Uri.Builder urlBuilder);

  public abstract MobilityResponseObject getResponseObject();
}

/*
 * Base for mobility responses whose parseResult reads nothing, so a subclass such as
 * GasStationResponse overrides it to read the result it expects.
 */
package de.fenvonia.flinkster.api.hal3.mobility.response;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;

import de.fenvonia.flinkster.api.hal3.responses.HAL3ResponseObject;

import java.io.IOException;

public abstract class MobilityResponseObject extends HAL3ResponseObject
{

  @Override
  protected void parseResult(JsonParser jsonParser) throws JsonParseException, IOException
  {


  }

}

/*
 * Parses the mobility result array into a list of GasStation objects, one per array element.
 */
package de.fenvonia.flinkster.api.hal3.mobility.response;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import de.fenvonia.flinkster.api.hal3.mobility.model.GasStation;

import java.io.IOException;
import java.util.ArrayList;

public class GasStationResponse extends MobilityResponseObject
{
  private ArrayList<GasStation> stations;

  public ArrayList<GasStation> getStations()
  {
    return stations;
  }

  protected void parseResult(JsonParser jsonParser) throws JsonParseException, IOException
  {
    // Replaced on each parse, so an empty array yields an empty list rather than null.
    stations = new ArrayList<GasStation>();
    checkStartArray(jsonParser);

    // Each pass lands on an element's START_OBJECT, which parseObject needs because it reads from
    // the current token; a null token (end of input) also stops the loop.
    for (JsonToken token = jsonParser.nextToken(); token != null && token != JsonToken.END_ARRAY; token = jsonParser.nextToken())
    {
      GasStation gasStation = new GasStation();
      gasStation.parseObject(jsonParser);
      stations.add(gasStation);
    }
  }
}

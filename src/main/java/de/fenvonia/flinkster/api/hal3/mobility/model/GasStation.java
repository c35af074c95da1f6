/*
 * Models a mobility object whose "value" block contributes only a name. The base class's
 * parseObject hands the "value" object to the readValueInfo override here, which keeps "name" and
 * skips every other field. Two stations are equal when their geo positions are equal, and the hash
 * is built from that same position so the two stay consistent.
 */
package de.fenvonia.flinkster.api.hal3.mobility.model;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

import org.apache.commons.lang3.builder.HashCodeBuilder;

public class GasStation extends MobilityObject
{
  private String name;

  public String getName()
  {
    return name;
  }


  protected void readValueInfo(JsonParser jsonParser) throws IOException {

    checkStartObject(jsonParser);
    for (JsonToken token = jsonParser.nextToken(); token != JsonToken.END_OBJECT; token = jsonParser.nextToken())
    {
      String fieldName = jsonParser.getCurrentName();

      if ("name".equals(fieldName))
      {
        name = readString(jsonParser);
      }
      else
      {
        skip(jsonParser);
      }

    }
  }
  @Override
  public boolean equals(Object other)
  {
    if (other == this)
      return true;
    if (!(other instanceof GasStation))
      return false;
    GasStation otherItem = (GasStation) other;
    // Both stations need a parsed location, because getGeoPos reads the geometry that only the
    // "location" field sets.
    return getGeoPos().equals(otherItem.getGeoPos());
  }

  @Override
  public int hashCode()
  {
    // Hashes the position, as equals compares positions.
    return new HashCodeBuilder(17, 37).append(getGeoPos()).build();
  }
}

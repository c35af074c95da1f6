/*
 * Holds the fields common to mobility API objects and fills them from a streaming JSON parser.
 * parseObject walks one object starting at the parser's current token and dispatches on each field
 * name. "location" goes to parsePointGeometry, "tags" to a string list, "created" and
 * "lastModified" to calendars, and "uuid" to a string. "value" goes to readValueInfo, which
 * subclasses such as GasStation override to pick out their own fields.
 */
package de.fenvonia.flinkster.api.hal3.mobility.model;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.google.android.gms.maps.model.LatLng;

import de.fenvonia.flinkster.api.hal3.HAL3JSONObject;
import de.fenvonia.flinkster.api.hal3.IWithGeoPos;
import de.fenvonia.flinkster.api.hal3.model.Geometry;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

public class MobilityObject extends HAL3JSONObject implements IWithGeoPos
{


  private ArrayList<String> tags;
  private Calendar created;
  private Calendar lastModified;
  private String uuid;
  private Geometry geometry;

  public LatLng getGeoPos()
  {
    // Throws if no "location" was parsed, since geometry stays null until parseObject sets it.
    return geometry.getGeoPos();
  }

  public void parseObject(JsonParser jsonParser) throws JsonParseException, IOException
  {
    // Starts from getCurrentToken rather than nextToken, so the caller must leave the parser on
    // the object's START_OBJECT, as GasStationResponse does for each array element.
    for (JsonToken token = jsonParser.getCurrentToken(); token != JsonToken.END_OBJECT; token = jsonParser.nextToken())
    {
      String tokenName = jsonParser.getCurrentName();

      if ("location".equals(tokenName))
      {
        geometry = parsePointGeometry(jsonParser);
      }
      else if ("tags".equals(tokenName))
      {
        readTags(jsonParser);
      }
      else if ("value".equals(tokenName))
      {
        readValueInfo(jsonParser);
      }
      else if ("created".equals(tokenName))
      {
        created = readDate(jsonParser);
      }
      else if ("lastModified".equals(tokenName))
      {
        lastModified = readDate(jsonParser);
      }
      else if ("uuid".equals(tokenName))
      {
        uuid = readString(jsonParser);
      }
      else if (token == JsonToken.FIELD_NAME)
      {
        skip(jsonParser);
      }

    }

  }

  private void readTags(JsonParser jsonParser) throws IOException
  {
    // A fresh list on each call, so a repeated "tags" field replaces the earlier tags instead of
    // appending to them.
    tags = new ArrayList<String>();
    checkStartArray(jsonParser);

    for (JsonToken token = jsonParser.nextToken(); token != JsonToken.END_ARRAY; token = jsonParser.nextToken())
    {
      tags.add(jsonParser.getValueAsString());
    }

  }

  protected void readValueInfo(JsonParser jsonParser) throws IOException
  {
    // The base version steps over tokens until the first END_OBJECT and keeps none of the names it
    // reads.
    for (JsonToken token = jsonParser.nextToken(); token != JsonToken.END_OBJECT; token = jsonParser.nextToken())
    {
      jsonParser.getCurrentName();
    }

  }



}

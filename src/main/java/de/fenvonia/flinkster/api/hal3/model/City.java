/*
 * Represents a city with uid, name, optional coordinates, a preferred-vehicle flag and a country.
 * It is parsed from JSON or rebuilt from stored values. parseCityObject is the core reader: parse
 * expects a wrapper whose first field is a "city" array, and the five-argument constructor feeds
 * it a stored JSON string. Countries go through the shared Country registry so each uid reuses one
 * instance. generateDBJson writes only the flag and the country, the shape the constructor's JSON
 * argument is read from.
 */
package de.fenvonia.flinkster.api.hal3.model;

import com.seltetec.core.logging.TraceLog;
import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.google.android.gms.maps.model.LatLng;

import de.fenvonia.flinkster.api.hal3.IWithGeoPos;

import java.io.IOException;
import java.io.StringWriter;

public class City extends HAL3ModelObject implements IWithGeoPos
{

  private String uid;
  private String name;
  private Country country;
  private FLatLng geoPos;
  private boolean hasCompanyPreferredVehicle;


  public City()
  {
  }

  public City(String uid, String name, double lat, double lng, String jsonCountry)
  {
    this.uid = uid;
    this.name = name;
    this.geoPos = new FLatLng(lat, lng);
    JsonFactory f = new JsonFactory();
    try
    {
      JsonParser jp = f.createParser(jsonCountry);
      // On a fresh parser the first nextToken yields the root START_OBJECT; any failure is only
      // printed, keeping whatever was set before it, and a uid or name in the JSON overwrites the
      // passed values.
      parseCityObject(jp);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  public String getUid()
  {
    return uid;
  }

  public String getName()
  {
    return name;
  }

  public LatLng getGeoPos()
  {
    // Missing coordinates report 0,0 rather than null, so callers always get a LatLng.
    return geoPos == null ? new LatLng(0d, 0d) : geoPos.latLng();
  }

  public String generateDBJson()
  {
    StringWriter stringWriter = new StringWriter();
    try
    {
      // only the preferred-vehicle flag and the country are written
      JsonFactory f = new JsonFactory();
      com.fasterxml.jackson.core.JsonGenerator jsonWriter = f.createGenerator(stringWriter);
      jsonWriter.writeStartObject();

      jsonWriter.writeBooleanField("hasCompanyPreferredVehicle", hasCompanyPreferredVehicle);
      // Requires a parsed country; a null country throws here, and only IOException is caught.
      country.generate(jsonWriter);

      jsonWriter.writeEndObject();

      jsonWriter.flush();

    }
    catch (IOException e)
    {
      e.printStackTrace();
      // On a write failure the result is the empty string rather than partial JSON.
      return "";
    }

    return stringWriter.toString();
  }

  public void parse(JsonParser jsonParser) throws JsonParseException, IOException
  {
    checkStartObject(jsonParser);

    // Moves onto the wrapper's first field name, which must be "city".
    jsonParser.nextToken();

    String tokenName = jsonParser.getCurrentName();

    if (!isField("city", tokenName))
    {
      throw new JsonParseException("Expected city field", jsonParser.getCurrentLocation());
    }

    checkStartArray(jsonParser);
    // Reads a single element; if the array is empty the city stays blank, and later elements are
    // left unread.
    parseCityObject(jsonParser);
  }

  public void parseCityObject(JsonParser jsonParser) throws JsonParseException, IOException
  {
    JsonToken token = jsonParser.nextToken();

    // END_ARRAY here means an empty "city" array, so nothing is read.
    if (token != JsonToken.END_ARRAY)
    {

      if (token != JsonToken.START_OBJECT)
      {
        throw new JsonParseException("Expected object start", jsonParser.getCurrentLocation());
      }

      for (token = jsonParser.nextToken(); token != JsonToken.END_OBJECT; token = jsonParser.nextToken())
      {

        String tokenName = jsonParser.getCurrentName();

        if (isField("uid", tokenName))
        {
          uid = readString(jsonParser);
          TraceLog.Log("city", "reading " + uid);
        }
        else if (isField("name", tokenName))
        {
          name = readString(jsonParser);
        }
        else if (isField("hasCompanyPreferredVehicle", tokenName))
        {
          hasCompanyPreferredVehicle = readBoolean(jsonParser);
        }
        else if (isField("geoPos", tokenName))
        {
          geoPos = parseGeoPos(jsonParser);
        }
        else if (isField("country", tokenName))
        {
          country = parseCountry(jsonParser);

        }
        else
        {
          skip(jsonParser);
        }
      }
    }
  }

  private Country parseCountry(JsonParser jsonParser) throws JsonParseException, IOException
  {
    String uid = null;
    String name = null;
    String iso = null;

    checkStartObject(jsonParser);

    for (JsonToken token = jsonParser.nextToken(); token != JsonToken.END_OBJECT; token = jsonParser.nextToken())
    {
      String tokenName = jsonParser.getCurrentName();

      if (isField("uid", tokenName))
      {
        uid = readString(jsonParser);
      }
      else if (isField("name", tokenName))
      {
        name = readString(jsonParser);
      }
      else if (isField("iso", tokenName))
      {
        iso = readString(jsonParser);
      }
      else
      {
        skip(jsonParser);
      }
    }
    Country country;
    // Countries are shared by uid: the first parsed instance is kept, so later name or iso values
    // for the same uid are read but discarded; a null uid is a valid HashMap key and is shared the
    // same way.
    if (Country.hasCountry(uid))
      country = Country.lookupCountry(uid);
    else
    {
      country = new Country(uid, name, iso);
      Country.addCountry(country);
    }
    return country;
  }
}

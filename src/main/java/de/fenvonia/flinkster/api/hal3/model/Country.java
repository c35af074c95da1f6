/*
 * Holds a country's uid, name and ISO code and keeps a process-wide registry of countries keyed by
 * uid. City.parseCountry checks hasCountry and lookupCountry before creating a new instance and
 * registering it with addCountry, so each uid maps to one shared object. generate writes the
 * country as a nested "country" field inside an object the caller has already opened.
 */
package de.fenvonia.flinkster.api.hal3.model;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.HashMap;

public class Country extends HAL3ModelObject
{

  /**
   * A static HashMap with no synchronization; entries are only ever added, and addCountry replaces
   * any existing entry with the same uid.
   */
  private static HashMap<String, Country> countries = new HashMap<String, Country>();

  public static Country lookupCountry(String uidC)
  {
    return countries.get(uidC);
  }

  public static boolean hasCountry(String uidC)
  {
    return countries.containsKey(uidC);
  }

  public static void addCountry(Country country)
  {
    countries.put(country.uid, country);
  }

  private String uid;
  private String name;
  private String iso;

  public Country()
  {

  }

  /**
   * Package-private, so code outside this package gets instances from the no-argument constructor
   * and parse.
   */
  Country(String uid, String name, String iso)
  {
    this.uid = uid;
    this.name = name;
    this.iso = iso;
  }

  @Override
  public void generate(JsonGenerator jsonWriter)
  {

    try
    {
      jsonWriter.writeObjectFieldStart("country");
      jsonWriter.writeStringField("uid", uid);
      jsonWriter.writeStringField("name", name);
      jsonWriter.writeStringField("iso", iso);
      jsonWriter.writeEndObject();
    }
    catch (IOException e)
    {
      // Write failures are printed rather than thrown, so callers such as City.generateDBJson are
      // not told of them.
      e.printStackTrace();
    }
  }

  /**
   * Parsing through this method does not register the country; only City.parseCountry adds to the
   * registry.
   */
  @Override
  public void parse(JsonParser jsonParser) throws JsonParseException, IOException
  {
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

  }

}

/*
 * Parses an address object into public strings and a nested City, skipping unknown fields, and
 * formats the result for display. shortAddress joins street and number, and longAddress builds on
 * it by adding the zip and the city name when they are present.
 */
package de.fenvonia.flinkster.api.hal3.model;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.io.Serializable;

public class AddressInfo extends HAL3ModelObject implements Serializable
{
  public String street;
  public String number;
  public String zip;
  public String district;
  public City city;

  @Override
  public void parse(JsonParser jsonParser) throws JsonParseException, IOException
  {
    checkStartObject(jsonParser);

    for (JsonToken token = jsonParser.nextToken(); token != JsonToken.END_OBJECT; token = jsonParser.nextToken())
    {

      String tokenName = jsonParser.getCurrentName();

      if (isField("street", tokenName))
      {
        street = readString(jsonParser);
      }
      else if (isField("number", tokenName))
      {
        number = readStringOrEmpty(jsonParser);
      }
      else if (isField("zip", tokenName))
      {
        zip = readString(jsonParser);
      }
      else if (isField("district", tokenName))
      {
        district = readString(jsonParser);
      }
      else if (isField("city", tokenName))
      {
        // parseCityObject advances from the field name itself, so it starts on the city's
        // START_OBJECT.
        city = parseCity(jsonParser);
      }
      else
      {
        skip(jsonParser);
      }

    }

  }

  private City parseCity(JsonParser jsonParser) throws IOException
  {
    City city = new City();

    city.parseCityObject(jsonParser);

    return city;
  }

  public String shortAddress()
  {
    // Example: street "Main St" with number "5" gives "Main St 5"; a null number gives the street
    // alone.
    return number == null ? street : street + " " + number;
  }

  public String longAddress()
  {
    // The ", " separator is always added, so with neither zip nor city name the result ends in a
    // comma and space; e.g. "Main St 5", zip "12345", city "Town" gives "Main St 5, 12345 Town".
    String address = shortAddress() + ", ";
    if (zip != null)
    {
      address += zip + " ";
    }
    if (city != null && city.getName() != null)
    {
      address += city.getName();
    }
    return address;
  }

}

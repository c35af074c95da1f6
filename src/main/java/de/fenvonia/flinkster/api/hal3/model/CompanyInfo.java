/*
 * Parses a company object's uid, short name and full name, skipping any other field. generate
 * emits an empty object and flushes the writer, so none of the parsed values are written back.
 */
package de.fenvonia.flinkster.api.hal3.model;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.io.Serializable;

public class CompanyInfo extends HAL3ModelObject implements Serializable
{

  private String uid;
  private String shortName;
  private String fullName;

  public String getUid()
  {
    return uid;
  }

  public String getShortName()
  {
    return shortName;
  }

  @Override
  public void parse(JsonParser jsonParser) throws IOException
  {
    checkStartObject(jsonParser);

    for (JsonToken token = jsonParser.nextToken(); token != JsonToken.END_OBJECT; token = jsonParser.nextToken())
    {
      String tokenName = jsonParser.getCurrentName();

      if (isField("uid", tokenName))
      {
        uid = readString(jsonParser);
      }
      else if (isField("shortName", tokenName))
      {
        shortName = readString(jsonParser);
      }
      else if (isField("fullName", tokenName))
      {
        fullName = readString(jsonParser);
      }
      else
      {
        skip(jsonParser);
      }

    }
  }

  @Override
  public void generate(JsonGenerator jsonWriter) throws IOException
  {
    jsonWriter.writeStartObject();

    // no fields are written


    jsonWriter.writeEndObject();
    // Flushes the caller's writer after the object, so output reaches the underlying stream even
    // mid-document.
    jsonWriter.flush();
  }

}

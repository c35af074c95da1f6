/*
 * Reads a money value, an integer amount plus a currency code as in the sample comment, and
 * accepts a JSON null in place of the object. The Jackson annotation only concerns data binding;
 * the hand-written parse skips unknown fields itself.
 */
package de.fenvonia.flinkster.api.hal3.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
// { "amount" : 610, "currency" : "EUR" }
public class Amount extends HAL3ModelObject implements Serializable
{

  public String currency;
  public Integer amount;

  public String getCurrency()
  {
    return currency;
  }

  public boolean isNullValue()
  {
    // True when no amount was read, which covers both a JSON null and an object without "amount";
    // CostsAndFees uses this to store null instead of an empty Amount.
    return amount == null;
  }

  public Integer getAmount()
  {
    return amount;
  }

  public void parse(JsonParser jsonParser) throws JsonParseException, IOException
  {
    // Advances from the field name to the value itself, so callers must leave the parser on the
    // field name.
    JsonToken token = jsonParser.nextToken();

    // On VALUE_NULL nothing is read and both fields stay null.
    if (token != JsonToken.VALUE_NULL)
    {
      if (token != JsonToken.START_OBJECT)
      {
        throw new JsonParseException("Expected object start", jsonParser.getCurrentLocation());
      }

      for (token = jsonParser.nextToken(); token != JsonToken.END_OBJECT; token = jsonParser.nextToken())
      {
        String tokenName = jsonParser.getCurrentName();

        if (isField("amount", tokenName))
        {
          amount = readInteger(jsonParser);
        }
        else if (isField("currency", tokenName))
        {
          currency = readString(jsonParser);
        }
        else
        {
          skip(jsonParser);
        }
      }
    }

  }
}

/*
 * Collects the price components of a booking, each an Amount read from its own JSON field. parse
 * dispatches on the field name to parseAmount, which hands the parser to Amount.parse. A JSON
 * null, or an object without an amount, becomes a null field. The minimum booking cost sits one
 * level deeper, inside a "minBookingPrice" object that parseMinBookingCost walks.
 */
package de.fenvonia.flinkster.api.hal3.model;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.io.Serializable;

public class CostsAndFees extends HAL3ModelObject implements Serializable
{

  private Amount changeFees;
  private Amount bookingFee;
  private Amount cancelationCost;
  private Amount cancelationFee;
  private Amount minBookingCost;
  private Amount timeCost;
  private Amount kmCost;
  private Amount changeFee;

  public Amount getTimeCost()
  {
    return timeCost;
  }

  public Amount getKmCost()
  {
    return kmCost;
  }

  public Amount getCancelationCost()
  {
    return cancelationCost;
  }

  public Amount getChangeFees()
  {
    return changeFees;
  }

  public Amount getBookingFee()
  {
    return bookingFee;
  }

  public Amount getMinBookingCost()
  {
    return minBookingCost;
  }

  private Amount parseAmount(JsonParser jsonParser) throws IOException
  {
    Amount amount = new Amount();
    // Amount.parse does its own nextToken, so the parser must still be on the field name here.
    amount.parse(jsonParser);
    // Example: "timeCost": null leaves amount null after parse, so the field stores null rather
    // than an empty Amount, and getters can return null.
    if (amount.isNullValue())
      amount = null;
    return amount;
  }

  @Override
  public void parse(JsonParser jsonParser) throws JsonParseException, IOException
  {
    checkStartObject(jsonParser);

    for (JsonToken token = jsonParser.nextToken(); token != JsonToken.END_OBJECT; token = jsonParser.nextToken())
    {
      String tokenName = jsonParser.getCurrentName();

      if (isField("timeCost", tokenName))
      {
        timeCost = parseAmount(jsonParser);
      }
      else if (isField("kmCost", tokenName))
      {
        kmCost = parseAmount(jsonParser);
      }
      else if (isField("cancelationCost", tokenName))
      {
        cancelationCost = parseAmount(jsonParser);
      }
      else if (isField("changeFees", tokenName))
      {
        // The JSON names "changeFees" and "changeFee" land in separate fields.
        changeFees = parseAmount(jsonParser);
      }
      else if (isField("cancelationFee", tokenName))
      {
        cancelationFee = parseAmount(jsonParser);
      }
      else if (isField("bookingFee", tokenName))
      {
        bookingFee = parseAmount(jsonParser);
      }
      else if (isField("minBookingPrice", tokenName))
      {
        // The value under "minBookingPrice" is an object; only its inner "minBookingCost" is
        // stored, as minBookingCost.
        parseMinBookingCost(jsonParser);
      }
      else if (isField("changeFee", tokenName))
      {
        changeFee = parseAmount(jsonParser);
      }
      else
      {
        skip(jsonParser);
      }

    }
  }

  private void parseMinBookingCost(JsonParser jsonParser) throws JsonParseException, IOException
  {
    checkStartObject(jsonParser);
    for (JsonToken token = jsonParser.nextToken(); token != JsonToken.END_OBJECT; token = jsonParser.nextToken())
    {
      String tokenName = jsonParser.getCurrentName();
      if (isField("minBookingCost", tokenName))
      {
        minBookingCost = parseAmount(jsonParser);
      }
      else if (isField("minEnd", tokenName))
      {
        // minEnd and minDuration are stepped over with one nextToken, which covers a single scalar
        // value, and they are not stored.
        jsonParser.nextToken();
      }
      else if (isField("minDuration", tokenName))
      {
        jsonParser.nextToken();
      }
      else
      {
        skip(jsonParser);
      }
    }
  }

}

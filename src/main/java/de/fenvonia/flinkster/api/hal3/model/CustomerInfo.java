/*
 * Parses a customer record wrapped in an object whose first field is a "customer" array, reading
 * only the first array element. Scalar fields are stored directly. The station, profile,
 * membership card array and personal data each go to their own parser. Several getters depend on
 * the matching field having been present.
 */
package de.fenvonia.flinkster.api.hal3.model;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;

public class CustomerInfo extends HAL3ModelObject implements Serializable
{
  private Integer conciergeUID;


  private CustomerPersonalData personal;
  private ArrayList<MembershipCard> membershipCards;
  private String membershipNo;


  private Station station;

  private Profile profile;

  @Override
  public void parse(JsonParser jsonParser) throws IOException
  {
    checkStartObject(jsonParser);

    // Moves to the first field name; any name other than "customer" there aborts parsing.
    jsonParser.nextToken();
    String fieldName = jsonParser.getCurrentName();

    if (!isField("customer", fieldName))
    {
      throw new JsonParseException("Expected customer field", jsonParser.getCurrentLocation());
    }

    checkStartArray(jsonParser);
    checkStartObject(jsonParser);


    // The loop ends at the first element's END_OBJECT, leaving later elements and the wrapper's
    // closing tokens unconsumed.
    for (JsonToken token = jsonParser.nextToken(); token != JsonToken.END_OBJECT; token = jsonParser.nextToken())
    {

      String tokenName = jsonParser.getCurrentName();

      if (isField("uid", tokenName))
      {
        conciergeUID = readInteger(jsonParser);
      }
      else if (isField("membershipNo", tokenName))
      {
        membershipNo = readString(jsonParser);
      }
      else if (isField("station", tokenName))
      {
        station = new Station();
        // Unlike the other nested parts, the station's object start is checked here before
        // parseStationObject runs.
        checkStartObject(jsonParser);
        station.parseStationObject(jsonParser);
      }
      else if (isField("salutation", tokenName))
      {
        // Personal data starts at the "salutation" field and is parsed from the parser's current
        // position inside this customer object.
        personal = new CustomerPersonalData();
        personal.parse(jsonParser);
      }
      else if (isField("membershipCard", tokenName))
      {
        parseCards(jsonParser);
      }
      else if (isField("profile", tokenName))
      {
        profile = new Profile();
        profile.parse(jsonParser);
      }
      else
      {
        skip(jsonParser);
      }
    }

  }

  private void parseCards(JsonParser jsonParser) throws IOException
  {

    // Replaced on each call; a null token (end of input) also ends the loop.
    membershipCards = new ArrayList<MembershipCard>();
    checkStartArray(jsonParser);

    for (JsonToken token = jsonParser.nextToken(); token != null && token != JsonToken.END_ARRAY; token = jsonParser.nextToken())
    {
      MembershipCard card = new MembershipCard();
      card.parseCardObject(jsonParser);
      membershipCards.add(card);

    }


  }

  public ArrayList<MembershipCard> getMembershipCards()
  {
    return membershipCards;
  }

  public String getMembershipNo()
  {
    return membershipNo;
  }

  public Station getStation()
  {
    return station;
  }

  public String getDisplayName()
  {
    // Throws if no "salutation" field was parsed, since personal stays null.
    return personal.getDisplayName();
  }

  public int getConciergeUID()
  {
    // Unboxes conciergeUID, so this throws a NullPointerException if no "uid" was read.
    return conciergeUID;
  }


  public Profile getProfile()
  {
    return profile;
  }
}

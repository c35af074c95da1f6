package de.fenvonia.flinkster.api.hal3.model;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.io.Serializable;

/**
 * A travel credit information containing amount and currency.
 * 
 */
public class TravelCreditLeft extends HAL3ModelObject implements Serializable {

	/** The amount of the credit */
	private Integer amount;
	/** The currency of the credit */
	private String currency;

	@Override
	public void parse(JsonParser parser) throws JsonParseException, IOException {

		// The amount must be the first field, or parsing fails before the loop.
		checkStartObject(parser);

		String fieldname;
		JsonToken token = parser.nextToken();

		fieldname = parser.getCurrentName();

		if (!isField("amount", fieldname)) {
			throw new JsonParseException("Expected amount",
					parser.getCurrentLocation());
		}

		while (token != JsonToken.END_OBJECT) {
			fieldname = parser.getCurrentName();

			if (isField("amount", fieldname)) {
				// The amount arrives as a string; an empty or non-numeric value throws
				// NumberFormatException out of parse.
				amount = Integer.parseInt(readStringOrEmpty(parser));
			}
			else if (isField("currency", fieldname)) {
				currency = readStringOrEmpty(parser);
			}
			// skip trash data otherwise
			else {
				skip(parser);
			}
			token = parser.nextToken();
		}
	}

	/**
	 * @return the currency
	 */
	public String getCurrency() {
		return currency;
	}

	/**
	 * @return the amount, or null if it was not parsed
	 */
	public Integer getAmount() {
		return amount;
	}

}

/*
 * Reads a travel credit from JSON whose outer object must begin with a travelCredit field holding
 * an array. It keeps the balance, the expiry date and the unlimited flag of the first object in
 * that array. The field loop hands the balance to TravelCreditLeft and the expiry date to
 * parseDate, and skips unknown fields.
 */
package de.fenvonia.flinkster.api.hal3.model;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import de.fenvonia.flinkster.api.utils.DateUtils;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Reisgeschenkkarte
 */
public class TravelCreditType extends HAL3ModelObject {

	/**
	 * Guthaben
	 */
	private TravelCreditLeft left;

	/**
	 * Gueltigkeit
	 */
	private Calendar validity;

	private boolean unlimitedValidity;



	@Override
	public void parse(JsonParser parser) throws IOException {

		checkStartObject(parser);

		parser.nextToken();
		if (!isField("travelCredit", parser.getCurrentName())) {
			throw new JsonParseException("Expected travelCredit field",
					parser.getCurrentLocation());
		}
		checkStartArray(parser);
		checkStartObject(parser);

		// Only the first array element is read; the loop stops at that element's END_OBJECT, so
		// the array close and any later elements are left unread.
		JsonToken current = parser.nextToken();
		while (current != JsonToken.END_OBJECT) {
			String name = parser.getCurrentName();
			if (isField("left", name)) {
				this.left = new TravelCreditLeft();
				this.left.parse(parser);
			} else if (isField("validBefore", name)) {
				this.validity = parseDate(parser);
			} else if (isField("validUnlimited", name)) {
				// Boolean.parseBoolean is true only for "true" in any case: "TRUE" gives true,
				// while "yes" or an empty value give false. A missing field keeps the default
				// false.
				this.unlimitedValidity = Boolean.parseBoolean(readStringOrEmpty(parser));
			} else {
				skip(parser);
			}
			current = parser.nextToken();
		}

	}

	/**
	 * Parses year-month-day text with a new formatter on each call. Text that does not match makes
	 * format.parse throw, the trace is printed and null is returned, so getValidity can return
	 * null.
	 */
	private Calendar parseDate(JsonParser parser) throws IOException {
		String value = readStringOrEmpty(parser);
		DateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.GERMANY);
		Calendar date = null;
		try {
			Date dateTmp = format.parse(value);
			date = DateUtils.dateToCalendar(dateTmp);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}


	public TravelCreditLeft getLeft() {
		return left;
	}


	public Calendar getValidity() {
		return validity;
	}

	public Boolean getUnlimitedValidity() {
		return unlimitedValidity;
	}
}

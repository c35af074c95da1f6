package de.fenvonia.flinkster.api.hal3.responses;

import com.fasterxml.jackson.core.JsonParser;

import de.fenvonia.flinkster.api.hal3.model.TravelCreditType;

import java.io.IOException;

/**
 * The customer's travel credit (balance and validity).
 * <p>
 * Result: {"travelCredit":[{"left":{"amount":"2500","currency":"EUR"},"validBefore":"...",
 * "validUnlimited":"true"}]} ("travelCredit" must be the first field and "amount" the first field
 * of "left", as TravelCreditType reads them; first element only).
 */
public class CustomerTravelCreditResponse extends HAL3ResponseObject {

	/**
	 * Null until a result has been parsed.
	 */
	private TravelCreditType travelCredit;

	public TravelCreditType getTravelCredit() {
		return travelCredit;
	}

	@Override
	protected void parseResult(JsonParser jsonParser) throws IOException {
		// A fresh object on every parse; it reads the whole result itself.
		travelCredit = new TravelCreditType();
		travelCredit.parse(jsonParser);
	}

}

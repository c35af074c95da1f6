package de.fenvonia.flinkster.api.hal3.responses;

import com.fasterxml.jackson.core.JsonParser;

import de.fenvonia.flinkster.api.hal3.model.City;

import java.io.IOException;

/**
 * Answer of the local closest-city lookup; nothing is sent or parsed, the city comes from the
 * city store.
 */
public class GetClosestCityResponse extends HAL3ResponseObject {

	/**
	 * Set once in the constructor; parseResult leaves it alone.
	 */
	private City closestCity;

	/**
	 * Takes the store's answer as it is, which may be null.
	 */
	public GetClosestCityResponse(City closestCity) {
		this.closestCity = closestCity;
	}

	/**
	 * Null when the store knew no city.
	 */
	public City getClosestCity() {
		return closestCity;
	}

	@Override
	protected void parseResult(JsonParser jsonParser) throws IOException {
		// Never called: the request is answered from the store.
	}

}

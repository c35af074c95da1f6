/*
 * Binds a top-level JSON array of charge stations with Jackson, then drops entries whose location
 * fails LocationValidator or whose value is missing, storing the rest for getChargeStations.
 */
package de.fenvonia.flinkster.api.hal3.responses;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.ObjectMapper;

import de.fenvonia.flinkster.api.hal3.model.multicity.charging.ChargeStation;
import de.fenvonia.flinkster.api.hal3.model.multicity.charging.Value;
import de.fenvonia.flinkster.api.hal3.model.multicity.validation.LocationValidator;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

public class GetMulticityChargeStationsResponse extends HAL3ResponseObject {

	private List<ChargeStation> chargeStations;
	
	@Override
	protected void parseResult(JsonParser jsonParser) throws IOException {
		ObjectMapper mapper = new ObjectMapper();
		List<ChargeStation> inputs = mapper.readValue(jsonParser, mapper.getTypeFactory().constructCollectionType(List.class, ChargeStation.class));
		chargeStations = filterInvalid(inputs);
	}

	/**
	 * Removes entries in place through the iterator and returns the same list, so three stations
	 * with one null value leave two.
	 */
	private List<ChargeStation> filterInvalid(List<ChargeStation> inputs) {
		Iterator<ChargeStation> iterator = inputs.iterator();
		while (iterator.hasNext()) {
			ChargeStation station = iterator.next();
			if (isChargeStationInvalid(station)) {
				iterator.remove();
			}
		}
		return inputs;
	}
	
	private boolean isChargeStationInvalid(ChargeStation input) {
		// The location check runs first; a value counts as invalid only when it is null, with no
		// checks on its fields.
		return LocationValidator.isLocationInvalid(input.getLocation()) || isChargeValueInvalid(input.getValue());
	}

	private boolean isChargeValueInvalid(Value chargeValue) {
		return chargeValue == null;
	}

	public List<ChargeStation> getChargeStations() {
		return chargeStations;
	}
}

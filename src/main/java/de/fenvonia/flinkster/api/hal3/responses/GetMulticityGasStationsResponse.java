/*
 * Binds a top-level JSON array of gas stations with Jackson, then removes entries whose location
 * fails LocationValidator or whose value is null, keeping the rest for getGasStations.
 */
package de.fenvonia.flinkster.api.hal3.responses;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.ObjectMapper;

import de.fenvonia.flinkster.api.hal3.model.multicity.gas.GasStation;
import de.fenvonia.flinkster.api.hal3.model.multicity.gas.Value;
import de.fenvonia.flinkster.api.hal3.model.multicity.validation.LocationValidator;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

public class GetMulticityGasStationsResponse extends HAL3ResponseObject {

	private List<GasStation> gasStations;
	
	@Override
	protected void parseResult(JsonParser jsonParser) throws IOException {
		ObjectMapper mapper = new ObjectMapper();
		List<GasStation> inputs = mapper.readValue(jsonParser, mapper.getTypeFactory().constructCollectionType(List.class, GasStation.class));
		gasStations = filterInvalid(inputs);
	}

	/**
	 * Edits the parsed list through its iterator and returns that same list; for example, four
	 * stations with one bad location leave three.
	 */
	private List<GasStation> filterInvalid(List<GasStation> inputs) {
		Iterator<GasStation> iterator = inputs.iterator();
		while (iterator.hasNext()) {
			GasStation station = iterator.next();
			if (isGasStationInvalid(station)) {
				iterator.remove();
			}
		}
		return inputs;
	}
	
	private boolean isGasStationInvalid(GasStation input) {
		// Because of short-circuit evaluation, the value is inspected only when the location
		// passes.
		return LocationValidator.isLocationInvalid(input.getLocation()) || isGasValueInvalid(input.getValue());
	}

	private boolean isGasValueInvalid(Value gasValue) {
		return gasValue == null;
	}

	public List<GasStation> getGasStations() {
		return gasStations;
	}
}

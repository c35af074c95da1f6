/*
 * Binds a top-level JSON array of RegStation entries with Jackson, then removes those whose
 * location fails LocationValidator or whose value is null, leaving the rest for getStations.
 */
package de.fenvonia.flinkster.api.hal3.responses;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.ObjectMapper;

import de.fenvonia.flinkster.api.hal3.model.multicity.reg.RegStation;
import de.fenvonia.flinkster.api.hal3.model.multicity.reg.Value;
import de.fenvonia.flinkster.api.hal3.model.multicity.validation.LocationValidator;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

public class GetMulticityRegStationsResponse extends HAL3ResponseObject {

	private List<RegStation> stations;
	
	@Override
	protected void parseResult(JsonParser jsonParser) throws IOException {
		ObjectMapper mapper = new ObjectMapper();
		List<RegStation> inputs = mapper.readValue(jsonParser, mapper.getTypeFactory().constructCollectionType(List.class, RegStation.class));
		stations = filterInvalid(inputs);
	}

	/**
	 * Filtering mutates the bound list through its iterator rather than copying it, so the
	 * returned list is the one Jackson built.
	 */
	private List<RegStation> filterInvalid(List<RegStation> inputs) {
		Iterator<RegStation> iterator = inputs.iterator();
		while (iterator.hasNext()) {
			RegStation station = iterator.next();
			if (isRegStationInvalid(station)) {
				iterator.remove();
			}
		}
		return inputs;
	}
	
	private boolean isRegStationInvalid(RegStation input) {
		return LocationValidator.isLocationInvalid(input.getLocation()) || isRegValueInvalid(input.getValue());
	}

	private boolean isRegValueInvalid(Value regValue) {
		// Only null counts as invalid here; a present value passes whatever its fields hold.
		return regValue == null;
	}

	public List<RegStation> getStations() {
		return stations;
	}
}

/*
 * Delegates the whole response body to a new Vehicle, which parses itself; getVehicle returns null
 * until parseResult has run.
 */
package de.fenvonia.flinkster.api.hal3.responses;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;

import de.fenvonia.flinkster.api.hal3.model.Vehicle;

import java.io.IOException;

public class GetVehicleResponse extends HAL3ResponseObject {

	private Vehicle vehicle;
	
	public Vehicle getVehicle(){
		return vehicle;
	}

	@Override
	protected void parseResult(JsonParser jsonParser) throws JsonParseException, IOException {
		vehicle = new Vehicle();
		vehicle.parse(jsonParser);
	}

}

package de.fenvonia.flinkster.api.hal3.responses;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import de.fenvonia.flinkster.api.hal3.model.City;
import de.fenvonia.flinkster.api.hal3.model.VehicleClass;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Vehicle classes offered in one city; every class is tagged with that city's uid.
 * <p>
 * Result: {"class":[{"uid":"1","name":"...","examples":"..."}, ...]} (other fields are skipped; a
 * missing array gives an empty list).
 */
public class GetClassesByCityResponse extends HAL3ResponseObject {

	private City city;
	private ArrayList<VehicleClass> vehicleClasses = new ArrayList<VehicleClass>();

	public GetClassesByCityResponse(City city) {
		this.city = city;
	}

	/**
	 * Never null.
	 */
	public ArrayList<VehicleClass> getVehicleClasses() {
		return vehicleClasses;
	}

	@Override
	protected void parseResult(JsonParser jsonParser) throws IOException {
		// Reset on each parse, so a result without a "class" field gives an empty list and not a
		// list left from an earlier parse.
		vehicleClasses = new ArrayList<VehicleClass>();
		// Without a city the classes are tagged with a null uid.
		String cityUid = city == null ? null : city.getUid();

		checkStartObject(jsonParser);

		JsonToken curToken = jsonParser.nextToken();
		// Reads the result object's fields until its closing brace, or until the input ends.
		while (curToken != null && curToken != JsonToken.END_OBJECT) {
			String fieldName = jsonParser.getCurrentName();
			if (isField("class", fieldName)) {
				// parseClassList moves from the field name onto the array itself.
				vehicleClasses = VehicleClass.parseClassList(jsonParser, cityUid);
			} else {
				// Any field other than "class" is passed over.
				skip(jsonParser);
			}
			curToken = jsonParser.nextToken();
		}
	}
}

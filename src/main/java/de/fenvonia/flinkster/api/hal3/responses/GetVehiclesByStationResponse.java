/*
 * Expects an object whose first field is a stationAndVehicles array, then reads the fields of its
 * first entry, skipping the station data and parsing the vehicle field into the vehicle list.
 */
package de.fenvonia.flinkster.api.hal3.responses;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import de.fenvonia.flinkster.api.hal3.model.Vehicle;

import java.io.IOException;
import java.util.ArrayList;

public class GetVehiclesByStationResponse extends HAL3ResponseObject {

	private ArrayList<Vehicle> vehicles;
	
	public ArrayList<Vehicle> getVehicles(){
		return vehicles;
	}

	@Override
	protected void parseResult(JsonParser jsonParser) throws JsonParseException, IOException {
		
		checkStartObject(jsonParser);
		
		JsonToken curToken = jsonParser.nextToken();
		
		String fieldName = jsonParser.getCurrentName();
		// Any other first field aborts parsing with a JsonParseException naming the expected
		// field.
		if( !isField("stationAndVehicles", fieldName) ){
			throw new JsonParseException("Expected stationAndVehicles field", jsonParser.getCurrentLocation());
		}				

		// start array with station objects.
		checkStartArray(jsonParser);
				
		// start a station object.
		checkStartObject(jsonParser);
		
		curToken = jsonParser.nextToken();
		
		// loop through object content
		while(curToken != null && curToken != JsonToken.END_ARRAY){
			
			fieldName = jsonParser.getCurrentName();
			
			if(isField("station", fieldName)){
				// skip station object
				skip(jsonParser);
			} else if(isField("vehicle", fieldName)){
				// parse vehicle array.
				vehicles = Vehicle.parseVehicleList(jsonParser);
			} else {
				// ignore unknown elements;
				skip(jsonParser);
			}
			
			// fetch next element of station object
			curToken = jsonParser.nextToken();
		}
		
	}

}

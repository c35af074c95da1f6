/*
 * Walks a response shaped as an object holding a vehicleAndOccupancies array, reads the fields of
 * its first entry and keeps only the occupancy list, skipping every other field.
 */
package de.fenvonia.flinkster.api.hal3.responses;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import de.fenvonia.flinkster.api.hal3.model.VehicleOccupancy;

import java.io.IOException;
import java.util.ArrayList;

public class GetVehicleOccupancyByStationResponse extends HAL3ResponseObject {

	private ArrayList<VehicleOccupancy> occupancy;
	
	public ArrayList<VehicleOccupancy> getOccupancy(){
		return occupancy;
	}

	@Override
	protected void parseResult(JsonParser jsonParser) throws JsonParseException, IOException {
		
		checkStartObject(jsonParser);
		
		JsonToken curToken = jsonParser.nextToken();
		
		String fieldName = jsonParser.getCurrentName();
		// The object's first field must be vehicleAndOccupancies; otherwise parsing stops with a
		// JsonParseException.
		if( !isField("vehicleAndOccupancies", fieldName) ){
			throw new JsonParseException("Expected vehicleAndOccupancies field", jsonParser.getCurrentLocation());
		}				

		// start array with vehicle/occupancy lines.
		checkStartArray(jsonParser);
				
		// start a vehicle/occupancy object.
		checkStartObject(jsonParser);
		
		curToken = jsonParser.nextToken();
		
		// loop through object content
		while(curToken != null && curToken != JsonToken.END_ARRAY){
			
			fieldName = jsonParser.getCurrentName();
			
			if(isField("occupancy", fieldName)){
				occupancy = VehicleOccupancy.parseOccupancyList(jsonParser);
			} else {
				skip(jsonParser);
			}
			
			// fetch next element of the object
			curToken = jsonParser.nextToken();
		}
		
	}

}

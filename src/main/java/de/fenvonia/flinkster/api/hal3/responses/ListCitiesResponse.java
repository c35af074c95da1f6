/*
 * Parses an object holding a city array into City instances, dropping any city without a uid or
 * with latitude zero; the static parser can be called without a response object.
 */
package de.fenvonia.flinkster.api.hal3.responses;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import de.fenvonia.flinkster.api.hal3.model.City;

import java.io.IOException;
import java.util.ArrayList;

public class ListCitiesResponse extends HAL3ResponseObject {

	private ArrayList<City> cityList;
	
	
	public ArrayList<City> getCityList(){
		return cityList;
	}
	
	
	public static ArrayList<City> parseCityList(JsonParser jsonParser) 
			throws IOException 
	{

		// start city object
		JsonToken curToken = jsonParser.nextToken();
		
		if(curToken != JsonToken.START_OBJECT){
			throw new JsonParseException("Expected object start", 
					jsonParser.getCurrentLocation());
		}
		curToken = jsonParser.nextToken();
		
		// parse city array
		String fieldName = jsonParser.getCurrentName();
		// The match ignores case, so City or CITY is also accepted.
		if( !"city".equalsIgnoreCase(fieldName)){
			throw new JsonParseException("Expected city field", 
					jsonParser.getCurrentLocation());
		}
		
		curToken = jsonParser.nextToken();
		if(curToken != JsonToken.START_ARRAY){
			throw new JsonParseException("Expected array start", 
					jsonParser.getCurrentLocation());
		}
		
		// loop through cities in array
		ArrayList<City> cityList = new ArrayList<City>(300);
		// Each parseCityObject call advances the parser itself; the loop then checks the current
		// token rather than fetching a new one.
		while( curToken != JsonToken.END_ARRAY ){
			
			City c = new City();
			c.parseCityObject(jsonParser);
			
			// A city with its uid set but latitude exactly 0.0 is dropped; the longitude is not
			// checked.
			if(c.getUid() != null && c.getGeoPos().latitude != 0) {
				cityList.add(c);
			}
			curToken = jsonParser.getCurrentToken();
		}
		return cityList;
	}


	@Override
	protected void parseResult(JsonParser jsonParser) 
			throws IOException 
	{
		cityList = ListCitiesResponse.parseCityList(jsonParser);
	}

}

package de.fenvonia.flinkster.api.hal3.responses;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import de.fenvonia.flinkster.api.hal3.model.Station;

import java.io.IOException;
import java.util.ArrayList;

public class GetStationsByGeoPosResponse extends HAL3ResponseObject {

	private ArrayList<Station> stations;
	
	public ArrayList<Station> getStations(){
		return stations;
	}

	@Override
	protected void parseResult(JsonParser jsonParser) throws JsonParseException, IOException {
		// The list is non-null after parsing even when the server sends no stations.
		stations = new ArrayList<Station>(20);
		
		JsonToken curToken = jsonParser.nextToken();
		// A bare array yields no stations; its contents are left unread.
		if(curToken == JsonToken.START_ARRAY){
			// array response: the station list stays empty
		} else if(curToken == JsonToken.START_OBJECT){			
			// parse station array object
			curToken = jsonParser.nextToken();
			
			String fieldName = jsonParser.getCurrentName();
			// The object must open with a "station" field, otherwise parsing fails.
			if( !isField("station", fieldName) ){
				throw new JsonParseException("Expected station field", jsonParser.getCurrentLocation());
			}		

			// parse array start
			checkStartArray(jsonParser);

			// fetch first line of array
			curToken = jsonParser.nextToken();

			// loop through stations
			while(curToken != null && curToken != JsonToken.END_ARRAY){
				
				// Every array element must be an object; anything else aborts the whole parse.
				if(curToken != JsonToken.START_OBJECT){
					throw new JsonParseException("Expected object start", jsonParser.getCurrentLocation());
				}
				
				// parse a line in this array
				Station s = new Station();
				// Each station reads its own object, leaving the parser on that object's end so
				// nextToken moves to the next element.
				s.parseStationObject(jsonParser);
				stations.add(s);
				
				// fetch next line of array
				curToken = jsonParser.nextToken();
			}
			
		} else {
			throw new JsonParseException("Expected object start", jsonParser.getCurrentLocation());
		}

	}

}

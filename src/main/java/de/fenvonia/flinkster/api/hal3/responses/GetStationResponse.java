/*
 * Creates a fresh Station for each parse and delegates reading to it, so getStation stays null
 * until parseResult has run.
 */
package de.fenvonia.flinkster.api.hal3.responses;

import com.fasterxml.jackson.core.JsonParser;

import de.fenvonia.flinkster.api.hal3.model.Station;

import java.io.IOException;

public class GetStationResponse extends HAL3ResponseObject {

	private Station station;
	
	public Station getStation(){
		return station;
	}
	
	@Override
	protected void parseResult(JsonParser jsonParser) throws IOException {
		station = new Station();
		station.parse(jsonParser);
	}

}

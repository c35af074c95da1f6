/*
 * Scans the lock reply for a successful flag, storing it and logging it with the booking id given
 * at construction.
 */
package de.fenvonia.flinkster.api.hal3.responses;

import com.seltetec.core.logging.TraceLog;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public class LockVehicleResponse extends HAL3ResponseObject {

	private boolean lockSuccessful ;
	private String bookingUID ;
	
	public LockVehicleResponse(String bookingUid){
		this.bookingUID = bookingUid;
	}
	
	@Override
	protected void parseResult(JsonParser jsonParser)
			throws JsonParseException, IOException {
		
		while(true){
			JsonToken curToken = jsonParser.nextToken();
			// The first END_OBJECT met ends the scan, as does running out of tokens.
			if(curToken == null || curToken == JsonToken.END_OBJECT) return;
			String curName = jsonParser.getCurrentName();
			//get attributes
			if("successful".equals(curName)){
				// Moves from the field name to its value before reading it as a boolean.
				jsonParser.nextToken();
				lockSuccessful = jsonParser.getBooleanValue();
				TraceLog.Log("booking", bookingUID + " lock started " + lockSuccessful);
			}
		}
	}
}

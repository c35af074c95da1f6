/*
 * Scans the unlock reply for a successful flag, storing it and logging it with the numeric booking
 * id passed in.
 */
package de.fenvonia.flinkster.api.hal3.responses;

import com.seltetec.core.logging.TraceLog;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public class UnlockVehicleResponse extends HAL3ResponseObject {

	private boolean unlockSuccessful ;
	private int bookingUID ;
	public UnlockVehicleResponse (int bookingUID){
		this.bookingUID = bookingUID;
	}
	
	@Override
	protected void parseResult(JsonParser jsonParser)
			throws JsonParseException, IOException {
		
		while(true){
			JsonToken curToken = jsonParser.nextToken();
			// Returns at the first END_OBJECT or at end of input; fields other than successful are
			// passed over.
			if(curToken == null || curToken == JsonToken.END_OBJECT) return;
			String curName = jsonParser.getCurrentName();
			if("successful".equals(curName)){
				// Steps onto the value token so getBooleanValue reads the flag.
				jsonParser.nextToken();
				unlockSuccessful = jsonParser.getBooleanValue();
				TraceLog.Log("booking", bookingUID + " lock started " + unlockSuccessful);
			}
		}
	}
}

package de.fenvonia.flinkster.api.hal3.responses;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import de.fenvonia.flinkster.api.persistent.Account;

import java.io.IOException;

/**
 * JSON parser object for a HAL3 login server response.
 */
public class LoginResponse extends HAL3ResponseObject {
	
	private final Account account;
	private String authKey;
	private int timeout;
	
	/**
	 * Construct new login response object.
	 */
	public LoginResponse(Account account) {
		this.account = account;
	}
	
	
	/**
	 * Get the new login key.
	 * 
	 * @return The authentication key.
	 */
	public String getAuthKey(){
		return authKey;
	}
	
	
	/**
	 * Parse the login response stream.
	 * 
	 * @param jsonParser the json parser for the stream.
	 * @throws IOException if the json stream cannot be parsed.
	 */
	protected void parseResult(JsonParser jsonParser) throws JsonParseException, IOException {

		// Stops at the first END_OBJECT or end of input, so only top-level scalar fields are read
		// reliably.
		while(true){
			
			JsonToken curToken = jsonParser.nextToken();
			
			if(curToken == null || curToken == JsonToken.END_OBJECT){
				// no more elements
				return;
			}
			
			String curName = jsonParser.getCurrentName();
			
			if("authKey".equals(curName)){
				authKey = readString(jsonParser);
				
			} else if ("validity".equals(curName)) {
				
				// The "validity" value is kept as the timeout.
				timeout = readInt(jsonParser);
				
			}
		}
		
	}

	
	/**
	 * Get the account used for the login.
	 */
	public Account getAccount() {
		return account;
	}

	
}

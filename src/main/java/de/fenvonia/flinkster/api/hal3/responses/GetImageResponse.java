/*
 * Carries an image path and id supplied by the caller; the response body is never read, so parsing
 * leaves both values as constructed.
 */
package de.fenvonia.flinkster.api.hal3.responses;

import com.fasterxml.jackson.core.JsonParser;

import java.io.IOException;

public class GetImageResponse extends HAL3ResponseObject {

	private String urlPath ;
	private String uid ;

	public GetImageResponse(String filePath, String uid)
	{
		super();
		this.urlPath = filePath;
		this.uid = uid;
	}

	public String getKey(){
		return urlPath ;
	}
	@Override
	protected void parseResult(JsonParser jsonParser) throws IOException {
		
		
		
		// Do Nothing
		
	}

}

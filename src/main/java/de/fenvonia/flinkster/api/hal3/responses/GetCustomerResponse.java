/*
 * Keeps the customer response as raw JSON text, read straight from the parser's input source
 * rather than mapped to objects.
 */
package de.fenvonia.flinkster.api.hal3.responses;

import com.fasterxml.jackson.core.JsonParser;

import java.io.IOException;
import java.io.StringReader;

import org.apache.commons.io.IOUtils;

public class GetCustomerResponse extends HAL3ResponseObject {

	private String customerInfoJson;
	
	public String getCustomerInfoJSon(){
		return customerInfoJson;
	}
	
	@Override
	protected void parseResult(JsonParser jsonParser) throws IOException {		
		StringReader sr;
		// The parser must read from a StringReader, else this cast throws a ClassCastException.
		sr = (StringReader)jsonParser.getInputSource();
		customerInfoJson = IOUtils.toString(sr);
	}

}

/*
 * Parses the travel credit list result by binding the JSON to a private holder. The holder's
 * travelCreditSubmission array becomes the submission list, and other fields are ignored.
 */
package de.fenvonia.flinkster.api.hal3.credit;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.ObjectMapper;

import de.fenvonia.flinkster.api.hal3.responses.HAL3ResponseObject;

import java.io.IOException;
import java.util.List;

public class TravelCreditsResponse extends HAL3ResponseObject {
	
	/**
	 * Stays null until parseResult has run.
	 */
	private List<TravelCreditSubmission> submissionList;
	
	@Override
	protected void parseResult(JsonParser jsonParser) throws IOException {

		ObjectMapper mapper = new ObjectMapper();
		TravelCredits travelCredits = mapper.readValue(jsonParser,
				TravelCredits.class);
		// The list is null when the result has no travelCreditSubmission field, because the holder
		// sets no default, so callers must handle null as well as an empty list.
		submissionList = travelCredits.getList();
	}
	
	public List<TravelCreditSubmission> getSubmissionList() {
		return submissionList;
	}	
	
	
	@JsonIgnoreProperties(ignoreUnknown = true)
	private static class TravelCredits {
		public List<TravelCreditSubmission> getList() {
			return list;
		}
		
		@JsonProperty("travelCreditSubmission") 
		List<TravelCreditSubmission> list;
	}
}

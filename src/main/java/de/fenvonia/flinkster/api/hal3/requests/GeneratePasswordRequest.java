/*
 * Builds the Api.generatePassword request from five customer identifiers, each written as its own
 * field. The UID is written as a JSON number and the other four as strings. The reply is read by a
 * new GeneratePasswordResponse.
 */
package de.fenvonia.flinkster.api.hal3.requests;

import com.fasterxml.jackson.core.JsonGenerator;

import de.fenvonia.flinkster.api.hal3.responses.GeneratePasswordResponse;
import de.fenvonia.flinkster.api.hal3.responses.HAL3ResponseObject;

import java.io.IOException;

public class GeneratePasswordRequest extends HAL3RequestObject {

	private int customerUID;
	private String customerNumber;
	private String cardNumber;
	private String phoneNumber;
	/**
	 * The field is named emailAdress here, but its value is sent under the key "emailAddress" (see
	 * the last pair written below).
	 */
	private String emailAdress;

	public GeneratePasswordRequest(int customerUID, String customerNumber,
			String cardNumber, String phoneNumber, String emailAdress) {

		this.customerUID = customerUID;
		this.customerNumber = customerNumber;
		this.cardNumber = cardNumber;
		this.phoneNumber = phoneNumber;
		this.emailAdress = emailAdress;
	}

	@Override
	protected void generateRequest(JsonGenerator jsonWriter) throws IOException {

		// Each writeFieldName call is followed by exactly one value write, which is the pattern
		// the generator needs. Here, customerUID 42 becomes "customerUID": 42.
		jsonWriter.writeFieldName("customerUID");
		jsonWriter.writeNumber(customerUID);
		jsonWriter.writeFieldName("customerNumber");
		jsonWriter.writeString(customerNumber);
		jsonWriter.writeFieldName("cardNumber");
		jsonWriter.writeString(cardNumber);
		jsonWriter.writeFieldName("phoneNumber");
		jsonWriter.writeString(phoneNumber);
		jsonWriter.writeFieldName("emailAddress");
		jsonWriter.writeString(emailAdress);
	}

	@Override
	public String getFunctionName() {
		return "Api.generatePassword";
	}

	@Override
	public HAL3ResponseObject getResponseObject() {
		return new GeneratePasswordResponse();
	}
}

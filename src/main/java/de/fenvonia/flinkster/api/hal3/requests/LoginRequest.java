/*
 * Logs a customer in through "Api.login", sending either the customer number or the membership
 * card number together with the clear password. Building the request also changes the Account it
 * holds, and that same account is handed to the LoginResponse.
 */
package de.fenvonia.flinkster.api.hal3.requests;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonGenerator;

import de.fenvonia.flinkster.api.hal3.responses.HAL3ResponseObject;
import de.fenvonia.flinkster.api.hal3.responses.LoginResponse;
import de.fenvonia.flinkster.api.persistent.Account;

import java.io.IOException;

public class LoginRequest extends HAL3RequestObject {
	private Account account;

	public LoginRequest(Account account) {
		this.account = account;
	}

	@Override
	protected void generateRequest(JsonGenerator jsonWriter) throws IOException {
		jsonWriter.writeFieldName("customer");
		jsonWriter.writeStartObject();

		// The customer number wins whenever it is non-empty; the card number is sent only when it
		// is null or empty. Because the other identifier is nulled on the account, generating the
		// request a second time makes the same choice.
		if (TextUtils.isEmpty(account.getCustomerNr())) {
			jsonWriter.writeStringField("membershipCardNo", account.getCardNr());
			// make sure it's not used
			account.setCustomerNr(null);

		} else {
			jsonWriter.writeStringField("membershipNo", account.getCustomerNr());
			// make sure it's not used
			account.setCardNr(null);
		}

		jsonWriter.writeStringField("password", account.getClearPassword());

		jsonWriter.writeEndObject();
	}

	@Override
	public String getFunctionName() {
		return "Api.login";
	}

	@Override
	public HAL3ResponseObject getResponseObject() {
		return new LoginResponse(account);
	}
}

/*
 * Redeems a voucher code through "Api.redeemVoucherCode", sending the code as a string and
 * answering with a SimpleResponse.
 */
package de.fenvonia.flinkster.api.hal3.requests;

import com.fasterxml.jackson.core.JsonGenerator;

import de.fenvonia.flinkster.api.hal3.model.SimpleResponse;
import de.fenvonia.flinkster.api.hal3.responses.HAL3ResponseObject;

import java.io.IOException;

public class RedeemVoucherCodeRequest extends HAL3RequestObject {
	private String voucherCode = "";

	/**
	 * The constructor replaces the field's initial value with whatever is passed, including null.
	 */
	public RedeemVoucherCodeRequest(String voucherCodeNumber) {
		this.voucherCode = voucherCodeNumber;
	}

	@Override
	protected void generateRequest(JsonGenerator jsonWriter) throws IOException {

		jsonWriter.writeStringField("voucherCode", this.voucherCode);
	}

	@Override
	public String getFunctionName() {
		return "Api.redeemVoucherCode";
	}

	@Override
	public HAL3ResponseObject getResponseObject() {
		return new SimpleResponse();
	}
}

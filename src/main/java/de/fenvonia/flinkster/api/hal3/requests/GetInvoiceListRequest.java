/*
 * Asks for the invoice list through "Api.listInvoices"; the body carries only the technical user
 * and auth key written by HAL3RequestObject.
 */
package de.fenvonia.flinkster.api.hal3.requests;

import com.fasterxml.jackson.core.JsonGenerator;

import de.fenvonia.flinkster.api.hal3.responses.GetInvoiceListResponse;
import de.fenvonia.flinkster.api.hal3.responses.HAL3ResponseObject;

import java.io.IOException;

public class GetInvoiceListRequest extends HAL3RequestObject {

	@Override
	public HAL3ResponseObject getResponseObject() {
		return new GetInvoiceListResponse();
	}

	@Override
	public String getFunctionName() {
		return "Api.listInvoices";
	}

	/**
	 * Left empty because this call takes no parameters of its own.
	 */
	@Override
	protected void generateRequest(JsonGenerator jsonWriter) throws IOException {

	}
}

/*
 * Maps an invoice list response with Jackson data binding, unwrapping the items stored under an
 * invoice key into a list.
 */
package de.fenvonia.flinkster.api.hal3.responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import de.fenvonia.flinkster.api.hal3.model.InvoiceItem;

import java.io.IOException;
import java.util.List;

public class GetInvoiceListResponse extends HAL3ResponseObject {

	private List<InvoiceItem> invoiceList;
	
	@Override
	protected void parseResult(JsonParser jsonParser) throws IOException {
		ObjectMapper mapper = new ObjectMapper();
		// With this flag an empty JSON array in place of the wrapper object binds to null, which
		// leaves invoiceList null rather than failing.
		mapper.configure(DeserializationFeature.ACCEPT_EMPTY_ARRAY_AS_NULL_OBJECT, true);
		Invoice invoiceWrapper = mapper.readValue(jsonParser, Invoice.class);
		invoiceList = invoiceWrapper == null ? null : invoiceWrapper.getItemList();
	}

	public List<InvoiceItem> getInvoiceList() {
		return invoiceList;
	}

	/**
	 * Unknown top-level fields are ignored, so only the invoice array is bound.
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	private static class Invoice {
		
		@JsonProperty("invoice")
		List<InvoiceItem> itemList;

		public List<InvoiceItem> getItemList() {
			return itemList;
		}
	}
}

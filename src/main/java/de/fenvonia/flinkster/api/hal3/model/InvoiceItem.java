/*
 * Maps one invoice entry through Jackson data binding instead of a hand-written parse: a print
 * date given as year-month-day text, an Amount and a PDF link, with unknown JSON properties
 * ignored.
 */
package de.fenvonia.flinkster.api.hal3.model;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Date;

@JsonIgnoreProperties(ignoreUnknown = true)
public class InvoiceItem extends HAL3ModelObject {

	@JsonFormat(pattern = "yyyy-MM-dd", shape = JsonFormat.Shape.STRING)
	private Date printDate;

	private Amount amount;

	@JsonProperty("pdf")
	private String pdfUrl;

	public Date getPrintDate() {
		return printDate;
	}

	public Amount getAmount() {
		return amount;
	}

	public String getPdfUrl() {
		return pdfUrl;
	}

}

/*
 * Builds the Api.changeReservation request that moves the end of a booking, and optionally its
 * start, identified by UID. No confirmation email is requested, and the reply is read by a new
 * ChangeBookingResponse.
 */
package de.fenvonia.flinkster.api.hal3.requests;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;

import de.fenvonia.flinkster.api.hal3.responses.ChangeBookingResponse;
import de.fenvonia.flinkster.api.hal3.responses.HAL3ResponseObject;
import de.fenvonia.flinkster.api.utils.DateUtils;

import java.io.IOException;
import java.util.Calendar;

public class ChangeBookingRequest extends HAL3RequestObject {
	private String uid;
	private Calendar newEnd;
	private Calendar newBegin;

	/**
	 * With this constructor newBegin stays null, so only newDateEnd is sent and the booking start
	 * is left unchanged.
	 */
	public ChangeBookingRequest(String uid, Calendar newEnd) {
		this.uid = uid;
		this.newEnd = newEnd;
	}

	public ChangeBookingRequest(String uid, Calendar newBegin, Calendar newEnd) {
		this.uid = uid;
		this.newBegin = newBegin;
		this.newEnd = newEnd;
	}

	@Override
	protected void generateRequest(JsonGenerator jsonWriter) throws JsonGenerationException, IOException {
		jsonWriter.writeBooleanField("sendConfirmationEmail", false);
		jsonWriter.writeStringField("bookingUID", this.uid);
		// The begin date is optional and appears only when it was given. The end date is written
		// on every call, so newEnd must be set.
		if (newBegin != null) {
			jsonWriter.writeStringField("newDateBegin", DateUtils.toISO8601(this.newBegin));
		}
		jsonWriter.writeStringField("newDateEnd", DateUtils.toISO8601(this.newEnd));

	}

	@Override
	public String getFunctionName() {
		return "Api.changeReservation";
	}

	@Override
	public HAL3ResponseObject getResponseObject() {
		return new ChangeBookingResponse();
	}
}

/*
 * Holds optional prefill data for a booking and serializes it as a "prefill" object nested in an
 * enclosing JSON object. Setters fill the fields, and addBookingInfoEntry collects entries into a
 * lazily created list. generate passes the three string fields through writeOptionalStringField,
 * always writes both flags, and writes the entries array only if at least one entry was added.
 */
package de.fenvonia.flinkster.api.hal3.requests;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;

import de.fenvonia.flinkster.api.hal3.model.HAL3ModelObject;
import de.fenvonia.flinkster.api.hal3.model.booking.BookingInfoEntry;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;

public class PrefillBooking extends HAL3ModelObject implements Serializable {
	private String membershipCardUID;
	private String bookingText;
	private String recipientEmailAddress;
	private boolean sendConfirmationEmail;

	private boolean showBookingTextInInvoice;

	/**
	 * Stays null until the first entry is added; generate relies on this to leave out the array.
	 */
	private ArrayList<BookingInfoEntry> bookingInfoEntries;

	public void setMembershipCardUID(String membershipCardUID) {
		this.membershipCardUID = membershipCardUID;
	}

	public String getMembershipCardUID() {
		return membershipCardUID;
	}

	public void setBookingText(String bookingText) {
		this.bookingText = bookingText;
	}

	public void setShowBookingTextInInvoice(boolean showBookingTextInInvoice) {
		this.showBookingTextInInvoice = showBookingTextInInvoice;
	}

	public void setSendConfirmationEmail(boolean sendConfirmationEmail) {
		this.sendConfirmationEmail = sendConfirmationEmail;
	}

	/**
	 * The list is created on first use, so addBookingInfoEntry works whether or not any entry
	 * exists yet.
	 */
	private ArrayList<BookingInfoEntry> getBookingInfoEntries() {
		if (bookingInfoEntries == null) {
			bookingInfoEntries = new ArrayList<BookingInfoEntry>();
		}
		return bookingInfoEntries;
	}

	public void addBookingInfoEntry(BookingInfoEntry infoEntry) {
		getBookingInfoEntries().add(infoEntry);
	}

	@Override
	public void generate(JsonGenerator jsonWriter) throws JsonGenerationException, IOException {
		// writeObjectFieldStart writes a named field, so the caller must already have opened an
		// enclosing object.
		jsonWriter.writeObjectFieldStart("prefill");

		writeOptionalStringField(jsonWriter, "bookingText", bookingText);
		writeOptionalStringField(jsonWriter, "recipientEmailAddress", recipientEmailAddress);
		writeOptionalStringField(jsonWriter, "membershipCardUID", membershipCardUID);

		jsonWriter.writeBooleanField("sendConfirmationEmail", sendConfirmationEmail);
		jsonWriter.writeBooleanField("showBookingTextInInvoice", showBookingTextInInvoice);

		// A null list skips the key. Because the list is created only when an entry is added, an
		// empty array is never written.
		if (bookingInfoEntries != null) {
			jsonWriter.writeArrayFieldStart("bookingInfoEntry");
			for (BookingInfoEntry infoEntry : bookingInfoEntries) {
				infoEntry.generate(jsonWriter);
			}
			jsonWriter.writeEndArray();
		}

		jsonWriter.writeEndObject();
	}
}

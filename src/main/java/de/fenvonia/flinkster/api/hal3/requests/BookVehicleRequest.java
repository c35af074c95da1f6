/*
 * Builds the Api.bookVehicle request for a chosen booking proposal. Booking flags come from the
 * search settings, and the membership card comes from the prefill data. The proposal's booking
 * supplies the timeframe and the vehicle or pool ID, followed by the prefill fields and an
 * optional sales channel. Of the four constructor values, only commissionPartner is checked for
 * null before use. The reply is read by a new BookVehicleResponse.
 */
package de.fenvonia.flinkster.api.hal3.requests;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;

import de.fenvonia.flinkster.api.hal3.model.SearchSettings;
import de.fenvonia.flinkster.api.hal3.model.booking.Booking;
import de.fenvonia.flinkster.api.hal3.model.booking.BookingProposal;
import de.fenvonia.flinkster.api.hal3.responses.BookVehicleResponse;
import de.fenvonia.flinkster.api.hal3.responses.HAL3ResponseObject;
import de.fenvonia.flinkster.api.utils.DateUtils;

import java.io.IOException;

public class BookVehicleRequest extends HAL3RequestObject {

    private BookingProposal bookingProposal;
    private SearchSettings searchSettings;
    private PrefillBooking prefillBooking;
    /**
     * When this is null, the salesChannel object is left out of the request.
     */
    private String commissionPartner;

    public BookVehicleRequest(BookingProposal bookingProposal,
            SearchSettings searchSettings, PrefillBooking prefillBooking, String commissionPartner) {

        this.bookingProposal = bookingProposal;
        this.searchSettings = searchSettings;
        this.prefillBooking = prefillBooking;
        this.commissionPartner = commissionPartner;
    }

    protected void generatePrefill(JsonGenerator jsonWriter)
            throws JsonGenerationException, IOException {
        prefillBooking.generate(jsonWriter);
    }

    @Override
    protected void generateRequest(JsonGenerator jsonWriter)
            throws JsonGenerationException, IOException {

        // Read once and reused for both the timeframe dates and the vehicle ID.
        Booking bookingProp = bookingProposal.getBooking();

        jsonWriter.writeBooleanField("frame", false);
        jsonWriter.writeBooleanField("dutyTrip", false);
        jsonWriter.writeBooleanField("openEnd", searchSettings.isOpenEnd());
        jsonWriter.writeBooleanField("instantAccess", searchSettings
                .isInstantAccess());
        jsonWriter.writeStringField("membershipCardUID", prefillBooking
                .getMembershipCardUID());

        // Opens a nested "timeframe" object holding begin, end and the two binding flags.
        // writeEndObject then closes it, so the later fields go to the outer object again.
        jsonWriter.writeObjectFieldStart("timeframe");
        jsonWriter.writeStringField("begin", DateUtils.toISO8601(bookingProp.begin()));
        jsonWriter.writeStringField("end", DateUtils.toISO8601(bookingProp.end()));
        jsonWriter.writeBooleanField("isBeginBinding", searchSettings
                .isBeginBinding());
        jsonWriter.writeBooleanField("isEndBinding", searchSettings
                .isEndBinding());
        jsonWriter.writeEndObject();

        // Exactly one vehicle key is written, and both branches send requestUID(); the vehicle's
        // usePoolUid flag only picks whether the key is vehiclePoolUID or vehicleUID.
        if (bookingProp.getVehicle().usePoolUid()) {
            jsonWriter.writeStringField("vehiclePoolUID", bookingProp
                    .getVehicle().requestUID());
        } else {
            jsonWriter.writeStringField("vehicleUID", bookingProp.getVehicle()
                    .requestUID());
        }

        // The prefill fields are written after the timeframe object is closed, so they land at the
        // top level of the request.
        generatePrefill(jsonWriter);

        // A partner value of "p1", for example, produces "salesChannel": {"referrer": "p1"}.
        if (this.commissionPartner != null) {
            jsonWriter.writeObjectFieldStart("salesChannel");
            jsonWriter.writeStringField("referrer", commissionPartner);
            jsonWriter.writeEndObject();
        }
    }

    @Override
    public String getFunctionName() {
        return "Api.bookVehicle";
    }

    @Override
    public HAL3ResponseObject getResponseObject() {
        return new BookVehicleResponse();
    }

}

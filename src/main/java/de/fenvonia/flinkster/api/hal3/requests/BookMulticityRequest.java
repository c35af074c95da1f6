/*
 * A Multicity variant of the car2go booking: it sends the rental ID under vehicleUID and adds the
 * membership card UID from the prefill data. The fixed flags, function name and response type stay
 * as in the parent.
 */
package de.fenvonia.flinkster.api.hal3.requests;

import com.fasterxml.jackson.core.JsonGenerator;

import java.io.IOException;

/** Request to create a booking for Multicity. */
public class BookMulticityRequest extends BookCar2GoRequest {

    public BookMulticityRequest(String rentalId, PrefillBooking prefillBooking) {
        super(rentalId, prefillBooking);
    }

    @Override
    protected void generateRequest(JsonGenerator jsonWriter) throws IOException {

        // This method replaces the parent's body without calling super, so the four flags are
        // repeated here and must be kept in step with BookCar2GoRequest.
        jsonWriter.writeBooleanField("frame", false);
        jsonWriter.writeBooleanField("dutyTrip", false);
        jsonWriter.writeBooleanField("openEnd", true);
        jsonWriter.writeBooleanField("instantAccess", true);
        jsonWriter.writeStringField("vehicleUID", rentalId);
        jsonWriter.writeStringField("membershipCardUID",
                prefillBooking.getMembershipCardUID());
        generatePrefill(jsonWriter);
    }
}

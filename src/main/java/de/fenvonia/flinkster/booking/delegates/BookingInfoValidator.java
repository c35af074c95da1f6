package de.fenvonia.flinkster.booking.delegates;

import de.fenvonia.flinkster.api.hal3.model.booking.BookingInfoEntry;
import de.fenvonia.flinkster.api.hal3.model.booking.BookingInfoSubmission;
import de.fenvonia.flinkster.api.hal3.requests.PrefillBooking;
import de.fenvonia.flinkster.booking.info.BookingInfo;

import java.util.ArrayList;

/**
 * Checks the answers to a proposal's booking info questions and writes them into the prefill.
 */
public class BookingInfoValidator {

    /**
     * False when a mandatory question has no answer or a number question has no number; every
     * answer given is added to the prefill. Null infos (questions not loaded) pass.
     */
    public boolean validateBookingInfo(ArrayList<BookingInfo> infos, PrefillBooking prefill) {
        // Null means the questions were never loaded, so there is nothing to check and nothing is
        // added to the prefill.
        if (infos == null) {
            return true;
        }
        for (BookingInfo info : infos) {
            BookingInfoSubmission submission = info.getSubmission();
            String value = info.getValue();
            // An empty answer is never added to the prefill. Returning false partway leaves the
            // entries of the earlier answers in the prefill.
            if (value.isEmpty()) {
                if (submission.isMandatory()) {
                    return false;
                }
                continue;
            }
            if (submission.isNumber() && !isNumber(value)) {
                return false;
            }
            prefill.addBookingInfoEntry(new BookingInfoEntry(submission.getUid(), submission.getType(), value));
        }
        return true;
    }

    private boolean isNumber(String value) {
        try {
            // Both "3,5" and "3.5" pass. The value added to the prefill keeps the comma as it was
            // typed.
            Double.parseDouble(value.replace(',', '.'));
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}

package de.fenvonia.flinkster.booking.info;

import android.view.View;
import android.widget.TextView;

import de.fenvonia.flinkster.api.hal3.model.booking.BookingInfoSubmission;
import de.fenvonia.multicity.R;

/**
 * One booking info question of a proposal on the confirm screen: its view, set up from the
 * submission, and the answer the user gave there.
 */
public abstract class BookingInfo {

    private final BookingInfoSubmission submission;

    public BookingInfo(BookingInfoSubmission submission) {
        this.submission = submission;
    }

    public BookingInfoSubmission getSubmission() {
        return submission;
    }

    /**
     * The layout must hold an info_label and an info_value view. setupInfoView and
     * ConfirmBookingViewHelper look both of them up.
     */
    public abstract int viewResource();

    /**
     * Shows the question's name, marked when an answer is mandatory.
     */
    public void setupInfoView(View infoView) {
        TextView label = (TextView) infoView.findViewById(R.id.info_label);
        // The " *" suffix is the only mark that tells the user an answer is required.
        label.setText(submission.isMandatory() ? submission.getName() + " *" : submission.getName());
    }

    /**
     * The answer, or an empty string when none is given.
     */
    public abstract String getValue();
}

package de.fenvonia.flinkster.booking.info;

import android.view.View;
import android.widget.CheckBox;

import de.fenvonia.flinkster.api.hal3.model.booking.BookingInfoSubmission;
import de.fenvonia.multicity.R;

/**
 * A yes/no question answered by a check box; unticked counts as no answer, so a mandatory one
 * must be ticked.
 */
public class BookingInfoCheckbox extends BookingInfo {

    private CheckBox checkBox;

    public BookingInfoCheckbox(BookingInfoSubmission submission) {
        super(submission);
    }

    @Override
    public int viewResource() {
        return R.layout.booking_info_checkbox;
    }

    @Override
    public void setupInfoView(View infoView) {
        super.setupInfoView(infoView);
        checkBox = (CheckBox) infoView.findViewById(R.id.info_value);
    }

    @Override
    public String getValue() {
        // Works only after setupInfoView has found the check box. The empty string is what the
        // validator treats as no answer.
        return checkBox.isChecked() ? "true" : "";
    }
}

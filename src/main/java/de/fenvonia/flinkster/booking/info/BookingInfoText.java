/*
 * Holds the text field of a typed answer, stored by setupInfoView, and reads its trimmed text as
 * the answer. Number questions get a decimal number keyboard.
 */
package de.fenvonia.flinkster.booking.info;

import android.text.InputType;
import android.view.View;
import android.widget.TextView;

import de.fenvonia.flinkster.api.hal3.model.booking.BookingInfoSubmission;
import de.fenvonia.multicity.R;

/**
 * A question answered by typing; the submission's description is the field's hint.
 */
public class BookingInfoText extends BookingInfo {

    private TextView valueView;

    public BookingInfoText(BookingInfoSubmission submission) {
        super(submission);
    }

    @Override
    public int viewResource() {
        return R.layout.booking_info_text;
    }

    @Override
    public void setupInfoView(View infoView) {
        super.setupInfoView(infoView);
        valueView = (TextView) infoView.findViewById(R.id.info_value);
        valueView.setHint(getSubmission().getDescription());
        if (getSubmission().isNumber()) {
            // The keyboard only limits input; BookingInfoValidator still checks the value and
            // accepts a comma as the decimal point.
            valueView.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        }
    }

    public TextView getValueView() {
        return valueView;
    }

    @Override
    public String getValue() {
        // Trimming turns an answer of only spaces into the empty string, so blanks do not satisfy
        // a mandatory question.
        return valueView.getText().toString().trim();
    }
}

/*
 * Builds the spinner for a choice question and maps the chosen row back to an option value. The
 * rows are the prompt string followed by the options' labels in order, so spinner position p
 * stands for option p - 1. setupInfoView must run before getValue, which reads the spinner it
 * stores.
 */
package de.fenvonia.flinkster.booking.info;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import de.fenvonia.flinkster.api.hal3.model.booking.BookingInfoSelection;
import de.fenvonia.flinkster.api.hal3.model.booking.BookingInfoSubmission;
import de.fenvonia.multicity.R;

import java.util.ArrayList;

/**
 * A question answered by picking one of its options; the first entry of the list stands for no
 * answer.
 */
public class BookingInfoSelect extends BookingInfo {

    private Spinner spinner;

    public BookingInfoSelect(BookingInfoSubmission submission) {
        super(submission);
    }

    @Override
    public int viewResource() {
        return R.layout.booking_info_select;
    }

    @Override
    public void setupInfoView(View infoView) {
        super.setupInfoView(infoView);
        ArrayList<String> labels = new ArrayList<String>();
        labels.add(infoView.getContext().getString(R.string.booking_info_choose));
        // Without options the list holds only the prompt, so getValue can only return the empty
        // string.
        if (getSubmission().getOptions() != null) {
            for (BookingInfoSelection option : getSubmission().getOptions()) {
                labels.add(option.getLabel());
            }
        }
        spinner = (Spinner) infoView.findViewById(R.id.info_value);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(infoView.getContext(),
                android.R.layout.simple_spinner_item, labels);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
    }

    @Override
    public String getValue() {
        int position = spinner.getSelectedItemPosition();
        // Example: with options A and B, position 2 gives B's value. Position 0, the prompt, gives
        // the empty string, which BookingInfoValidator treats as no answer.
        return position > 0 ? getSubmission().getOptions().get(position - 1).getValue() : "";
    }
}

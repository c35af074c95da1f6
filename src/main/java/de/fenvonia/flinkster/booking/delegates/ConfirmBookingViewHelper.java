package de.fenvonia.flinkster.booking.delegates;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import de.fenvonia.flinkster.api.hal3.model.booking.BookingInfoDisplayType;
import de.fenvonia.flinkster.api.hal3.model.booking.BookingInfoSubmission;
import de.fenvonia.flinkster.booking.info.BookingInfo;
import de.fenvonia.flinkster.booking.info.BookingInfoCheckbox;
import de.fenvonia.flinkster.booking.info.BookingInfoPlace;
import de.fenvonia.flinkster.booking.info.BookingInfoSelect;
import de.fenvonia.flinkster.booking.info.BookingInfoText;
import de.fenvonia.multicity.R;

import java.util.ArrayList;

/**
 * Builds the views of a proposal's booking info questions on the confirm screens.
 */
public class ConfirmBookingViewHelper {

    /** Submission type of a question answered with a place (address or establishment). */
    public static final String TYPE_PLACE = "destination";

    /**
     * First id of the answer views: resource type 00 is never given to a resource, and generated
     * view ids stay below it.
     */
    private static final int ANSWER_IDS = 0x7f000000;

    /**
     * Adds one view per submission to the container, in order, and returns the infos that read
     * the answers back; no submissions give an empty list. The remark field is a view of its own
     * and is left as it is.
     */
    public ArrayList<BookingInfo> addInfoViews(ArrayList<BookingInfoSubmission> submissions,
            ViewGroup container, EditText remarkView, LayoutInflater inflater) {
        ArrayList<BookingInfo> infos = new ArrayList<BookingInfo>();
        if (submissions == null) {
            return infos;
        }
        for (BookingInfoSubmission submission : submissions) {
            BookingInfo info = createInfo(submission);
            // Not attached here, so the inflated row itself is returned rather than the container.
            // It is added on the next line.
            View infoView = inflater.inflate(info.viewResource(), container, false);
            container.addView(infoView);
            // Must run before the id is changed below, since setupInfoView finds the answer view
            // by R.id.info_value.
            info.setupInfoView(infoView);
            // Each answer gets an id of its own, the same whenever the list is built, so the saved
            // states of the answers do not overwrite one another when the screen is recreated.
            infoView.findViewById(R.id.info_value).setId(ANSWER_IDS + infos.size());
            // infos.size() is read before this add, so the answers get 0x7f000000, 0x7f000001 and
            // so on in submission order.
            infos.add(info);
        }
        return infos;
    }

    private BookingInfo createInfo(BookingInfoSubmission submission) {
        BookingInfoDisplayType displayType = submission.getDisplayType();
        // Checked first, so a place question becomes a place field whatever its display type is.
        if (TYPE_PLACE.equals(submission.getType())) {
            return new BookingInfoPlace(submission);
        }
        if (displayType == BookingInfoDisplayType.select || displayType == BookingInfoDisplayType.radio
                || displayType == BookingInfoDisplayType.combo) {
            return new BookingInfoSelect(submission);
        }
        if (displayType == BookingInfoDisplayType.checkbox) {
            return new BookingInfoCheckbox(submission);
        }
        // Any other display type, or none, gives a plain text field.
        return new BookingInfoText(submission);
    }
}
